/*
 * Configures the JDBC connection for the production database or, when built with the staging flag,
 * the staging database. Values come either from console prompts or from a positional argument
 * array. Both paths fill the shared connection fields and then call updateService. updateService
 * tests the connection, runs cluster and MSSQL globalization checks, copies root pass, mail,
 * staging and report settings from the database into local files, rewrites the JDBC service XML
 * and records the values in InstallationInfo. updateServicce builds the driver-specific URL and
 * also pushes URL, user, password, driver and dialect into the web configuration through
 * ACConfigurator.
 */
package com.obbenor.scc.agent.services.jdbc;

import com.ibm.admincenter.ACConfigurator;
import com.obbenor.security.provider.SCIUtil;
import com.ibm.saas.db.jdbc.JDBCUtil;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.StringUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.Version;
import com.obbenor.scc.agent.CCNameConfigurator;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.KeyStoreTrustStoreConfig;
import com.obbenor.scc.agent.KeyStoreTrustStoreInstaller;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.install.AbstractConfigurator;
import com.obbenor.scc.agent.install.InstallErrorCodeList;
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.install.Installer;
import com.obbenor.scc.agent.services.action.EmailServiceAttr;
import com.obbenor.scc.agent.services.cognos.CognosReportServiceConfig;
import com.obbenor.scc.agent.services.security.ClientKeystoreUtil;
import com.obbenor.scc.agent.services.security.DefaultUserInstaller;
import com.obbenor.scc.agent.services.security.PasswordHelper;
import com.obbenor.scc.agent.services.security.RootPassInstaller;
import com.obbenor.scc.agent.services.security.RootPassMgr;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.CCInstallStatus;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.util.NetworkUtil;
import com.obbenor.scc.utility.batch.BatchPassword;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.security.KeyStore;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Holds the state of one configuration run in instance fields. The connection values collected
 * from the console or the argument array are read by nearly every database helper below, and each
 * helper builds its own DBConn from them. Those fields must therefore be set before updateService
 * or any helper runs.
 */
public class DB_Config {
	/**
	 * Port defaults shown at the console port prompt: 1433 for MSSQL, 50000 for DB2 and DB2 z/OS,
	 * and 1521 for Oracle, or 2484 when the Oracle connection is secure. The MSSQL value also
	 * decides whether buildConnectionURLForMSSQLServer2005 leaves the port out of an instance-name
	 * URL.
	 */
	private static final String DEFAULT_PORT_MSSQL = "1433";
	private static final String DEFAULT_PORT_DB2 = "50000";
	private static final String DEFAULT_SSL_PORT_ORACLE = "2484";
	private static final String DEFAULT_PORT_ORACLE = "1521";

	/**
	 * Separator for multi-valued host and port fields, such as Oracle RAC nodes stored as "h1;h2"
	 * with ports "1521;1522". It also separates an MSSQL host from its instance name, as in
	 * "srv;INST1". getSet splits its lists on the same character.
	 */
	public static final String HOSTNAME_SEP = ";";
	/**
	 * The Java literal is a single backslash, the other MSSQL host-instance form ("srv\INST1").
	 * Callers split on it with Pattern.quote because a lone backslash would be an incomplete regex
	 * escape.
	 */
	public static final String INSTANCE_SEP = "\\";

	private static final Logger logger = Logger.Factory.getLogger(DB_Config.class);
	/**
	 * Static, so one value is shared by all instances in the JVM. config() sets it, and
	 * checkDBConfigurations runs its schema-change check only when it is true.
	 */
	private static boolean CONSOLE_INSTALL = false;

	/**
	 * File name of the JDBC service XML under the system services directory. The constructor
	 * replaces this default, and readConfigFile joins it to that directory.
	 */
	private String jdbcConfigFile = JDBCConstants.JDBC_CONFIG_FILE;
	/**
	 * Static path of the file last read by readConfigFile. updateServicce writes the rewritten XML
	 * back to this path, so readConfigFile must run first; with two instances, the most recent
	 * read decides where the write goes.
	 */
	private static String pathToJdbcFile = null;

	public static final String LINE_SEP = com.obbenor.scc.common.Constants.LINE_SEP;
	/**
	 * Store password used to create a missing JRE cacerts file and to load and save that file in
	 * importCertificateToCognosJRETruststore.
	 */
	private static final String DEFAULT_JAVA_TRUSTSTORE_PWD = "changeit";

	/**
	 * Read once when the class loads. Both the JRE cacerts path and the
	 * KeyStoreTrustStoreConfig.xml path are built under this directory.
	 */
	private static final String CONFIG_DIR_VALUE = System.getProperty("CONFIG_DIR");
	/**
	 * Passed to Installer.checkIfEventProcessorsAreActive when a schema change is detected, both
	 * from updateService on the console path and from checkDBConfigurations.
	 */
	static String MSG_NO_SCHEMA_CHANGE_WHEN_EVENT_PROCESSORS_ACTIVE = "Control Center schema configuration cannot be done while event processors are active...";

	/**
	 * Parsed JDBC service XML. updateServicce builds it from the file text and edits its nodes,
	 * and updateOrCreateJDBCServiceInDatabase serializes it, so that method must not run before
	 * updateServicce.
	 */
	private Document configuration = null;

	/**
	 * Chosen at construction. It switches the InstallationInfo keys, skips the cluster, root pass
	 * and copy-from-database steps, and turns on the staging-versus-production comparison.
	 */
	private boolean isStagingConfig = false;
	/**
	 * Holds the name of an InstallationInfo done-flag key, production or staging, not a yes/no
	 * value.
	 */
	private String isConfigDone = null;
	/**
	 * Set for an Oracle connection with a single host, either from args[10] or from a one-node
	 * cluster at the console. Most helpers copy it onto their DBConn, and updateServicce uses it
	 * to choose the descriptor-style Oracle URL.
	 */
	private boolean isOracleSCAN = false;

	/**
	 * Console defaults. readDBParmsFromConsole overwrites them from the existing JDBC file when
	 * that file parses and its password is not a placeholder, so these literals are shown only
	 * when there is no usable file.
	 */
	String DEFAULT_DB = JdbcConfiguration.DB2;
	String DEFAULT_HOST = "127.0.0.1";
	String DEFAULT_PORT = "3306";
	String DEFAULT_LOC = "LCDB2";
	String DEFAULT_ORACLE_RAC = "N";
	String DEFAULT_URL = "";

	/**
	 * Connection values shared by the whole run. dbHostName and dbPort may hold ';'-separated
	 * lists for Oracle RAC, and dbHostName may carry an MSSQL instance name. location is the DB2
	 * z/OS location, which updateServicce uses in place of the database name in that URL.
	 */
	String dbType = null;
	String dbHostName = null;
	String dbPort = null;
	String dbUser = null;
	String dbPassword = null;
	String dbSSL = null;
	String database = null;
	String location = "";
	String oracleRacOrScan = null;
	/**
	 * Kept as the text "true" or "false". buildConnectionURLForMSSQLServer2005 reads it with
	 * Boolean.valueOf, and it is saved to InstallationInfo.CCENTER_MSSQL_GLOBAL for production
	 * only.
	 */
	String supportGlobalInMSSQL = "true";

	/**
	 * InstallationInfo key names picked by the constructor, so the same code stores either
	 * production or staging values. getPreviousValues reads through them and updateService writes
	 * through them.
	 */
	String dbTypeLabel = null;
	String dbNameLabel = null;
	String dbHostLabel = null;
	String dbPortLabel = null;
	String dbLocLabel = null;
	String dbUserLabel = null;
	String dbSSLLabel = null;

	String url = null;
	/**
	 * Driver class chosen by updateServicce for the database type. It is written to the service
	 * XML and pushed to the web configuration.
	 */
	String driverClass = null;

	/**
	 * Message of the last Throwable caught by the two public X_PROPERTY readers, exposed through
	 * getStatusMessage.
	 */
	private String statusMessage;

	/**
	 * Only picks key names; no file or database access happens here. configFileNameOut is the JDBC
	 * service file name, for example JDBCConstants.JDBC_CONFIG_FILE for production.
	 */
	public DB_Config(String configFileNameOut, boolean argIsStagingConfig) {
		jdbcConfigFile = configFileNameOut;
		isStagingConfig = argIsStagingConfig;

		// This done-flag key is checked by config() and isStagingInUse and is set at the end of
		// updateService.
		this.isConfigDone = isStagingConfig ? InstallationInfo.STAGING_JDBC_CONFIG_DONE
				: InstallationInfo.JDBC_CONFIG_DONE;

		// Use different labels for the 2 databases.
		dbTypeLabel = isStagingConfig ? InstallationInfo.STAGING_CCENTER_DBTYPE : InstallationInfo.CCENTER_DBTYPE;
		dbNameLabel = isStagingConfig ? InstallationInfo.STAGING_CCENTER_DBNAME : InstallationInfo.CCENTER_DBNAME;
		dbHostLabel = isStagingConfig ? InstallationInfo.STAGING_CCENTER_DBHOST : InstallationInfo.CCENTER_DBHOST;
		dbPortLabel = isStagingConfig ? InstallationInfo.STAGING_CCENTER_DBPORT : InstallationInfo.CCENTER_DBPORT;
		dbLocLabel = isStagingConfig ? InstallationInfo.STAGING_CCENTER_DBLOC : InstallationInfo.CCENTER_DBLOC;
		dbUserLabel = isStagingConfig ? InstallationInfo.STAGING_CCENTER_DBUSER : InstallationInfo.CCENTER_DBUSER;
		dbSSLLabel = isStagingConfig ? InstallationInfo.STAGING_CCENTER_DBSSL : InstallationInfo.CCENTER_DBSSL;
	}

	/**
	 * With arguments, the non-interactive path config(String[]) runs; without them, the console
	 * path runs. It always configures production. Any Throwable is logged and rethrown as a
	 * RuntimeException so the launcher sees a failure.
	 */
	public static void main(String[] args) {
		try {
			logger.info("Database server connection parms configuration ...starting");
			DB_Config dbConfig = new DB_Config(JDBCConstants.JDBC_CONFIG_FILE, false);
			if (args.length > 0) {
				dbConfig.config(args);
			} else {
				dbConfig.config();
			}
		} catch (Throwable t) {
			logger.error(t);
			throw new RuntimeException(t);
		}
	}

	/**
	 * Console entry point. For staging it first asks whether staging is wanted. On an already
	 * configured install it offers to re-enter the values; if that is declined, it only runs the
	 * server-level, prerequisite and production/staging checks. Otherwise it prompts for every
	 * value.
	 */
	public void config() throws Exception {
		InstallUtil.logTitle(logger, "Database connection parms configuration ");
		CONSOLE_INSTALL = true;

		if (isStagingConfig) {
			InstallUtil.BL();
			InstallUtil
					.p("Caution: It can be better for IBM Control Center performance to have partitioned database tables than non-partitioned tables."
							+ ConfigMgr.LINE_SEP);
			InstallUtil.BL();
		}

		boolean isConfigAlreadyDone = InstallationInfo.isDone(isConfigDone);
		String stagingDBHost = InstallationInfo.getProperty(InstallationInfo.STAGING_CCENTER_DBHOST);
		if ((isStagingConfig && stagingDBHost != null && stagingDBHost.equals("0.0.0.0"))
				|| (isStagingConfig && !isConfigAlreadyDone)) {
			// Declining fills the fields with placeholders and returns before updateService, so
			// this path writes no file, database row or InstallationInfo value. The database type
			// is taken from the production configuration so the placeholder matches its type.
			if (wantToEnableStaging() == false) {
				if (isStagingConfig == true) {
					JdbcConfiguration config = getProductionJdbcConfig();
					if (config != null) {
						dbType = config.getDbType();
					}
					dbHostName = DEFAULT_HOST;
					dbPort = DEFAULT_PORT;
					dbUser = "Unknown";
					dbPassword = "Unknown";
					database = "Unknown";
					location = "Unknown";

					// An existing staging file may hold real user, database, location, port and
					// SSL values, and these replace the placeholders. The exception is a password
					// of "test" or "Unknown", which this class treats as placeholder content. Read
					// or parse failures only produce a warning.
					JdbcConfiguration existingConfig = new JdbcConfiguration("", "");
					try {
						// Load existing config
						String existingConfigXml = readConfigFile();
						existingConfig.parseConfigDef(existingConfigXml, false);

						if (existingConfig.getPassword() != null
								&& (existingConfig.getPassword().equals("test") || existingConfig.getPassword()
										.equals("Unknown"))) {
							existingConfig = null;
						}
					} catch (Throwable t) {
						logger.warn(t);
					}
					if (existingConfig != null && existingConfig.getUser() != null) {
						dbUser = existingConfig.getUser();
						database = existingConfig.getDatabase();
						location = existingConfig.getDbLoc();
						dbPort = existingConfig.getDbPort();
						dbSSL = existingConfig.getSSL();
					}
				}
				return;
			}
		}

		// Re-running on a configured install asks before changing anything. Answering N keeps the
		// file and only reports the server version, the prerequisites and any production/staging
		// clash.
		if (isConfigAlreadyDone) {
			logger.info("DB Config already done...");

			if (overrideDbConnParms()) {
				// Do console install
				configFromConsole();
			} else {
				checkDBServerLevel();
				doPreReqCheck();
				checkDBConfigurations();
			}

		} else {
			logger.info("No DB Config exists...");
			// Do console install
			configFromConsole();
		}
	}

	/**
	 * Non-interactive path. Argument positions: 0 host, 1 port, 2 user, 3 password, 4 database, 6
	 * type, 7 SSL, 8 location, 9 MSSQL globalization, 10 Oracle RAC/SCAN flag; index 5 is not
	 * read. For example, {"db1","50000","u","p","CCDB","x","DB2","N"} gives type "db2" with SSL N
	 * and no location.
	 */
	public void config(String[] args) throws Exception {

		InstallUtil.logTitle(logger, "Database connection parms configuration ");

		logger.info("GUI Install configuration ...");

		// Get DB config parms from command line
		dbType = "MySQL";
		// Defaults to "MySQL" when fewer than seven arguments are given. A given type is
		// lowercased, so "DB2" becomes "db2"; makeRightCase later restores the canonical spelling
		// for the XML.
		if (args.length > 6) {
			dbType = args[6].toLowerCase();
		}

		if (args.length > 0) {
			dbHostName = args[0];
		}

		if (args.length > 1) {
			dbPort = args[1];
		}

		if (args.length > 2) {
			dbUser = args[2];
		}

		if (args.length > 3) {
			dbPassword = args[3];
		}

		if (args.length > 4) {
			database = args[4];
		}

		if (args.length > 7) {
			dbSSL = args[7];
		}

		// A blank location keeps the field's starting value.
		if (args.length > 8) {
			if (args[8] != null && args[8].trim().length() > 0) {
				location = args[8];
			}
		}

		// Read only for MSSQL; for other types supportGlobalInMSSQL keeps its "true" default.
		if (args.length > 9) {
			if (JdbcConfiguration.isMSSQL(dbType)) {
				supportGlobalInMSSQL = args[9];
			}
		}

		if (args.length > 10) {
			// When args[10] equals InstallationInfo.TRUE_STRING, ignoring case, the RAC/SCAN flag
			// is stored. A host list without ';' then marks SCAN: "scan1" gives one host and sets
			// SCAN, while "h1;h2" gives two hosts and leaves it unset. A failure here only
			// produces a warning.
			if (JdbcConfiguration.isOracle(dbType)) {
				try {
					oracleRacOrScan = args[10];
					if (oracleRacOrScan != null && oracleRacOrScan.equalsIgnoreCase(InstallationInfo.TRUE_STRING)) {
						InstallationInfo.setTrue(InstallationInfo.ORACLE_RAC_OR_SCAN_CONNECTION);
						String[] hostNames = dbHostName.split(HOSTNAME_SEP);
						if (hostNames.length == 1) {
							setOracleSCAN(true);
						}
					}
				} catch (Throwable e) {
					logger.warn("Unable to parse Oracle RAC/Scan Setting");
					logger.warn(e);
				}
			}
		}

		// The existing file is used only to default dbSSL when args[7] was not supplied. If the
		// file cannot be read, dbSSL stays null and the URL builders treat that as not secure.
		JdbcConfiguration existingConfig = new JdbcConfiguration("", "");
		try {
			// Load existing config
			String existingConfigXml = readConfigFile();
			existingConfig.parseConfigDef(existingConfigXml, false);

			if (dbSSL == null) {
				dbSSL = existingConfig.getSSL();
			}
		} catch (Throwable e) {
			existingConfig = null;
			logger.warn("Unable to load existing config file.");
			logger.warn(e);
		}

		logConnParms();

		// For staging, this halts when the values name the production database.
		// updateService(false) then takes its non-console branches, which log instead of prompting
		// for MSSQL globalization.
		checkStagingDbConfigOptions(dbHostName, dbPort, database, dbUser, location);
		updateService(false);

		logger.info("DB config Successfully done ...");
	}

	/**
	 * Builds a DBConn from the fields and halts the install with DB_PARMS_NOT_ABLE_TO_CONNECT when
	 * isValid() fails, adding the driver's error details to the message.
	 */
	private void checkConnection() {
		logger.info("Checking DB Connection ...");
		DBConn dbConn = new DBConn(dbType, dbHostName, dbPort, dbUser, dbPassword, database, location, dbSSL);

		// Start the DerbyServer wrapper if Embedded Derby is detected
		if (ConfigMgr.getInstance().useEmbeddedDB()) {
			// With the embedded database, the Derby network server must be running before the test
			// connection, so it is started here if it is not already running.
			DerbyServerWrapper dsw = DerbyServerWrapper.getInstance(dbHostName, dbPort);
			if (!dsw.isStarted()) {
				dsw.start();
			}
		}
		if (isOracleSCAN()) {
			dbConn.setOracleSCAN(true);
		}

		if (!dbConn.isValid()) {
			String msg = "Unable to make connection to database";
			msg += LINE_SEP;
			msg += dbConn.getErrorDetails();
			logger.error(msg);
			InstallUtil.halt(msg, null, InstallErrorCodeList.DB_PARMS_NOT_ABLE_TO_CONNECT);
		}

		logger.info("DB Connection check done ...");
	}

	/**
	 * Writes the collected values to the log with the password masked. The globalization line
	 * appears only for MSSQL.
	 */
	private void logConnParms() {
		logger.info("Following DB conn parms were provided ...");
		logger.info("Database Type = " + dbType);
		logger.info("Database Secure = " + dbSSL);
		logger.info("Database Host = " + dbHostName);
		logger.info("Database Port = " + dbPort);
		logger.info("Database User = " + dbUser);
		logger.info("Database Password = ********");
		logger.info("Database Name  = " + database);
		logger.info("Database Location = " + location);
		if (JdbcConfiguration.isMSSQL(dbType)) {
			logger.info("Need Globalization = " + supportGlobalInMSSQL);
		}
	}

	/**
	 * The order of steps matters. First test the connection, then run the production-only cluster,
	 * globalization and copy-from-database steps. Next, readConfigFile sets pathToJdbcFile before
	 * updateServicce writes, the XML is stored in CC_FILES, and the step is marked done in
	 * InstallationInfo. isFromConsole selects prompting or logging in the globalization and
	 * schema-change steps.
	 */
	private void updateService(boolean isFromConsole) throws Exception {
		// Test connection first
		if (isStagingConfig == false || dbHostName.equals("0.0.0.0") == false) {
			JdbcDriverConfig.getInstance();
			checkConnection();
		}

		boolean buildEnvironment = false;
		if (isStagingConfig == false) {
			File currentDir = new File(".");
			// A build environment is either a working directory whose canonical path contains both
			// "buildsystem" and "buildengine", or an ADMIN_CENTER_BUILD_ENVIRONMENT property
			// longer than one character after trimming ("x" does not count). In a build
			// environment the cluster and globalization checks are skipped.
			String acBuildEnvironment = System.getProperty("ADMIN_CENTER_BUILD_ENVIRONMENT");

			// check to see if it is a build environment
			if (currentDir != null && currentDir.getCanonicalPath() != null
					&& currentDir.getCanonicalPath().contains("buildsystem")
					&& currentDir.getCanonicalPath().contains("buildengine")) {
				buildEnvironment = true;
				logger.info("It is build environment and no validation of cluster environment");
			} else if (acBuildEnvironment != null && acBuildEnvironment.trim().length() > 1) {
				logger.info("It is AC build environment and no validation of cluster environment");
				buildEnvironment = true;
			} else {
				logger.info("Validating CC Cluster...");
				// Skipped for an exported configuration. validateClusterConsistency throws a
				// RuntimeException when an earlier engine exists but has never checked in.
				if (!InstallationInfo.isTrue(InstallationInfo.EXPORTED_CONFIGURATION)) {
					validateClusterConsistency();
				}

				String globalizationInDB = "";
				// The globalization value is read from X_PROPERTY only when some engine has
				// checked in. The three-argument reader also closes sqlConnection, which is not
				// used afterwards.
				if (anyEngineHasBeenStartedSuccessfully()) {
					DBConn dbConn = new DBConn(dbType, dbHostName, dbPort, dbUser, dbPassword, database, location,
							dbSSL);
					Connection sqlConnection = dbConn.getConnection();
					if (dbType.equals(JdbcConfiguration.MSSQL)) {
						globalizationInDB = retrieveMssqlGlobalConfigFromDB(sqlConnection, database, true);
					}
				}
				// Globalization is configured only for MSSQL, and only when neither
				// InstallationInfo nor the database already holds a value. It may be changed only
				// while getNumberOfUpEnginesInDB returns 0, because running engines share the
				// setting.
				if (InstallationInfo.getProperty(InstallationInfo.CCENTER_MSSQL_GLOBAL) == null
						&& globalizationInDB.equals("") && JdbcConfiguration.isMSSQL(dbType)) {
					InstallUtil.displayTitle("MSSQL Globalization configuration ...");
					InstallUtil.logTitle(logger, "MSSQL Globalization configuration");
					boolean canConfigMssqlGlobal = false;
					String oldValue = "N";
					if (isFromConsole) {
						String ans = "N";
						// Console loop: each pass re-reads the running-engine count and the stored
						// value. When editing is allowed, the answer must be confirmed with Y.
						// When it is not allowed, the stored value is kept and the loop ends after
						// one pass.
						while (!ans.equalsIgnoreCase("Y")) {
							canConfigMssqlGlobal = (getNumberOfUpEnginesInDB() == 0);
							oldValue = retrieveMssqlGlobalConfigFromDB();
							supportGlobalInMSSQL = configMssqlGlobalFromConsole(oldValue, canConfigMssqlGlobal);
							if (canConfigMssqlGlobal) {
								ans = InstallUtil.promptAreYouSure();
								if (ans.equals("Y")) {
									if (supportGlobalInMSSQL.equals("true")) {
										InstallUtil.p("Your database supports globalization.\n\n");
									} else {
										InstallUtil.p("Your database does not support globalization.\n\n");
									}
								}
							} else {
								ans = "Y";
							}
						}
					} else {
						// Without the console, a database with running engines keeps its stored
						// value. With none running, the value from args[9] (or the "true" default)
						// is written below.
						canConfigMssqlGlobal = (getNumberOfUpEnginesInDB() == 0);
						oldValue = retrieveMssqlGlobalConfigFromDB();
						if (canConfigMssqlGlobal == false) {
							logger.info("\nUpdate MSSQL globalization support configuration is not allowed since other engines/event processors are currently using this database.");
							logger.info("Your database will continue to apply existed configuration\n");
							supportGlobalInMSSQL = oldValue;

							if (supportGlobalInMSSQL.equals("true")) {
								logger.info("Your database will support globalization.");
							} else {
								logger.info("Your database will not support globalization.");
							}
						}
					}

					// The database row is updated only when no engine is up, the same rule
					// enforced above.
					if (canConfigMssqlGlobal) {
						updateMssqlGlobalConfigIntoDB(supportGlobalInMSSQL);
					}
				}
			}

			// For a configuration that is not exported, this rejects mixed operating systems and
			// copies the root pass, mail, staging and report settings from the database into this
			// install. It then checks whether the schema already exists.
			if (!InstallationInfo.isTrue(InstallationInfo.EXPORTED_CONFIGURATION)) {
				validateClusterPlatforms();

				loadExistingConfigDataFromDatabase(isFromConsole);
				retrieveEMailConfiguration();

				// The admin center install skips the staging and report-server copies.
				if (!SCCAgentContext.isAdminCenter()) {
					retrieveStagingDBInfo();
					retrieveCognosConfiguration();
				}

				Connection sqlConnection = null;
				try {
					DBConn dbConn = new DBConn(dbType, dbHostName, dbPort, dbUser, dbPassword, database, location,
							dbSSL);
					if (isOracleSCAN()) {
						dbConn.setOracleSCAN(true);
					}
					sqlConnection = dbConn.getConnection();
					// A return value of 4 from getStateOfTablesInDB is the case the message below
					// describes as all required tables present. DB_INIT_DONE is then set so table
					// creation is not repeated; any other value leaves the flag unchanged.
					DB_Init dbInit = new DB_Init(JDBCConstants.JDBC_CONFIG_FILE, false);
					dbInit.checkDirectory();
					int stateOfTables = dbInit.getStateOfTablesInDB(sqlConnection, false);
					if (stateOfTables == 4) {
						String msg = "All the required tables already exist in database and so marking the database initialization as Done!";
						logger.info(msg);
						System.out.println(msg);
						InstallationInfo.setDone(InstallationInfo.DB_INIT_DONE);
					}
				} catch (Throwable t) {
					// A failure here is printed and logged as a warning but does not stop
					// configuration.
					t.printStackTrace();
					// No exception is thrown sicne this may not be critical failure.
					logger.warn("Unable to get the list of Control Center tables from database ", t);
				} finally {
					if (sqlConnection != null) {
						try {
							sqlConnection.close();
						} catch (SQLException sqle) {
							logger.warn("Error while closing DB connection", sqle);
						}
					}
				}
			}

		}

		logger.info("Updating DB Connection service parms ...");
		// readConfigFile also sets pathToJdbcFile, which updateServicce writes to, so this read
		// must come first.
		String existingJdbcConfig = readConfigFile();
		updateServicce(existingJdbcConfig);

		// The rewritten XML is copied to CC_FILES for production only. That method reads
		// configuration, which updateServicce has just set.
		if (!isStagingConfig && !InstallationInfo.isTrue(InstallationInfo.EXPORTED_CONFIGURATION)) {
			this.updateOrCreateJDBCServiceInDatabase();
		}

		logger.info("Updating JDBC configuration....");
		// Values are stored under the production or staging key names picked in the constructor.
		// The globalization flag is stored for production only.
		InstallationInfo.setDone(isConfigDone);
		InstallationInfo.setProperty(dbTypeLabel, dbType);
		InstallationInfo.setProperty(dbNameLabel, database);
		InstallationInfo.setProperty(dbHostLabel, dbHostName);
		InstallationInfo.setProperty(dbPortLabel, dbPort);
		InstallationInfo.setProperty(dbLocLabel, location);
		InstallationInfo.setProperty(dbUserLabel, dbUser);
		InstallationInfo.setProperty(dbSSLLabel, dbSSL);
		if (isStagingConfig == false) {
			InstallationInfo.setProperty(InstallationInfo.CCENTER_MSSQL_GLOBAL, supportGlobalInMSSQL);
			logger.info("Updated InstallationInfo.properties: " + InstallationInfo.CCENTER_MSSQL_GLOBAL + "="
					+ supportGlobalInMSSQL);
		}

		// Runs only on the console path for production, and not when the
		// DO_NOT_CHECK_SCHEMA_CHANGE system property is set. A detected schema change is refused
		// while event processors are active.
		if (!isStagingConfig && isFromConsole && System.getProperty("DO_NOT_CHECK_SCHEMA_CHANGE") == null) {
			boolean schemaChange = checkIfSchemaChange();
			if (schemaChange) {
				Installer installer = new Installer();
				installer.checkIfEventProcessorsAreActive(MSG_NO_SCHEMA_CHANGE_WHEN_EVENT_PROCESSORS_ACTIVE);
			}
		}

	}

	/**
	 * A schema change is looked for only when two files exist: the JDBC file under
	 * ../conf/services/system (relative to the working directory) and the encrypted root pass
	 * file. An SCCException from DB_Init.schemaChanges is logged and reported as no change.
	 */
	private boolean checkIfSchemaChange() {
		boolean schemaChange = false;
		String filePath = "../conf/services/system/";
		File jdbcFile = new File(filePath + JDBCConstants.JDBC_CONFIG_FILE);
		File rootPassEncFile = new File(ConfigMgr.getInstance().getConfigDirRoot() + File.separator
				+ RootPassMgr.USER_PASS_ENCRYPTED_FILE);
		if (jdbcFile.exists() && null != rootPassEncFile && rootPassEncFile.exists()) {
			// schema change only If JDBCService file exists
			DB_Init dbInit = new DB_Init(JDBCConstants.JDBC_CONFIG_FILE, false);
			try {
				schemaChange = dbInit.schemaChanges();
			} catch (SCCException e) {
				logger.error(e.getStackTrace());
			}
			return schemaChange;
		}
		return schemaChange;
	}

	/**
	 * Runs only when the schema is at the cluster-support version. A platform mismatch prints
	 * three messages and ends the JVM with -1 unless isInstallAnywhereRunning() is true, in which
	 * case configuration continues. Other errors are only logged.
	 */
	private void validateClusterPlatforms() {
		if (doesDBSchemaSupportsCluster()) {
			Connection sqlConnection = null;
			try {
				DBConn con = new DBConn(dbType, dbHostName, dbPort, dbUser, dbPassword, database, location, dbSSL);
				if (isOracleSCAN()) {
					con.setOracleSCAN(true);
				}
				sqlConnection = con.getConnection();
				String status = validateClusterPlatforms(sqlConnection, database, con.isMSSQL());
				if (status != null) {
					logger.error(status);
					System.out.println(status);
					String msg2 = "When High Availability is configured, mixing platforms is not allowed.";
					logger.error(msg2);
					System.out.println(msg2);
					String msg3 = "Aborting the configuration process...";
					logger.error(msg3);
					System.out.println(msg3);
					if (!Installer.isInstallAnywhereRunning()) {
						System.out.println("Aborting configuration process...");
						System.exit(-1);
					}
				}
			} catch (Throwable t) {
				logger.error(t);
			} finally {
				if (sqlConnection != null) {
					try {
						sqlConnection.close();
					} catch (SQLException sqle) {
						logger.warn("Error while closing DB connection", sqle);
					}
				}
			}
		}
	}

	/**
	 * Uses the JDBCService connection, which reflects the already saved configuration rather than
	 * the fields. It prints the server version, the warning text from DBConn.getDbWarningMsg and
	 * the connection details. Both catch blocks only log.
	 */
	private void checkDBServerLevel() {
		try {
			Connection con = JDBCService.getInstance().getConnection();
			try {
				DatabaseMetaData dbData = con.getMetaData();
				if (dbData != null) {
					String dbVersion = dbData.getDatabaseProductVersion();
					String dbMajorVersion = dbData.getDatabaseMajorVersion() + "";
					String dbMinorVersion = dbData.getDatabaseMinorVersion() + "";

					System.out.println("Database Server version : " + dbVersion);
					// The production type key is read even when this instance configures staging.
					String dbType = InstallationInfo.getProperty(InstallationInfo.CCENTER_DBTYPE);

					// Utility method to display warning messages based on db
					// version
					System.out.println(DBConn.getDbWarningMsg(dbMajorVersion, dbMinorVersion, dbType));

					// Just in case the DB connection info is not displayed
					// earlier
					DBConn.displayDBConnInfo(dbData.getURL());
				}
			} catch (Throwable t) {
				logger.warn("Unable to get metadata from DB connection", t);
			}
		} catch (Throwable t) {
			logger.error(t);
		}
	}

	/**
	 * Same metadata lookup as checkDBServerLevel, but it passes the version and type to
	 * DBConn.doPreReqCheck together with the open connection. Failures are only logged.
	 */
	private void doPreReqCheck() {
		try {
			Connection con = JDBCService.getInstance().getConnection();
			try {
				DatabaseMetaData dbData = con.getMetaData();
				if (dbData != null) {
					String dbVersion = dbData.getDatabaseProductVersion();
					String dbMajorVersion = dbData.getDatabaseMajorVersion() + "";
					String dbMinorVersion = dbData.getDatabaseMinorVersion() + "";

					System.out.println("Database Server version : " + dbVersion);
					String dbType = InstallationInfo.getProperty(InstallationInfo.CCENTER_DBTYPE);

					DBConn.doPreReqCheck(dbMajorVersion, dbMinorVersion, dbType, con);
				}
			} catch (Throwable t) {
				logger.warn("Unable to get metadata from DB connection", t);
			}
		} catch (Throwable t) {
			logger.error(t);
		}
	}

	/**
	 * Returns null when the platforms match or CC_FILES is absent; otherwise it returns a
	 * three-line error. Only the first CC_SERVER row with NODE_TYPE_ID 0 and a non-null SERVER_OS
	 * different from this JVM's os.name is checked. That row is accepted when one name starts with
	 * the other or both start with "Windows Server": "Windows Server 2016" against "Windows Server
	 * 2019" passes, while "Linux" against "Windows 10" fails.
	 */
	public String validateClusterPlatforms(Connection sqlConnection, String aDatabase, boolean isMSSQL)
			throws Exception {
		String msg = null;
		String tableName = "CC_SERVER";
		String cc61Table = "CC_FILES";
		ResultSet rs = null;

		try {
			// CC_FILES is checked as a marker that the schema has the engine tables; the query
			// itself reads CC_SERVER.
			if (doesTableExistInDB(sqlConnection, cc61Table, database)) {
				String schema = "";
				// On MSSQL the table name is qualified with the schema that DBConn.getSchemaName
				// reports, for example "dbo.CC_SERVER". A null or blank schema leaves the name
				// unqualified.
				if (isMSSQL == true) {
					schema = DBConn.getSchemaName(sqlConnection, database, tableName);
					if (schema != null && schema.trim().length() > 0) {
						tableName = schema + "." + tableName;
					}
				}
				String osName = System.getProperty("os.name");
				String selectSql = "SELECT NAME, HOST_NAME, LOCATION, SERVER_OS FROM " + tableName
						+ " WHERE NODE_TYPE_ID = ? AND SERVER_OS <> ?  AND SERVER_OS IS NOT NULL ";
				PreparedStatement psmt = sqlConnection.prepareStatement(selectSql);
				psmt.setInt(1, 0);
				psmt.setString(2, osName);
				rs = psmt.executeQuery();
				if (rs != null && rs.next()) {
					String epName = rs.getString(1);
					String epHost = rs.getString(2);
					String epLoc = rs.getString(3);
					String epOS = rs.getString(4);
					if (epOS.startsWith(osName) || osName.startsWith(epOS)
							|| (epOS.startsWith("Windows Server") && osName.startsWith("Windows Server"))) {
						logger.info("It is alllowed to mix EPs with existing OS : " + epOS + " and new OS  : " + osName);
						logger.info("Engine Name : " + epName + ", Host Name : " + epHost + ", Location : " + epLoc
								+ ", Operating System : " + epOS);
					} else {
						String msg1 = "Control Center High Availablity cannot be configured by installing engines/event processors on different Operating Systems.";
						String msg2 = "The engine/event processor below has been installed on a different operating system("
								+ osName + ")than the one being currently configured.";
						String msg3 = "Engine Name : " + epName + ", Host Name : " + epHost + ", Location : " + epLoc
								+ ", Operating System : " + epOS;
						msg = msg1 + Constants.LINE_SEP + msg2 + Constants.LINE_SEP + msg3;
					}
				}
			}

		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException sqle) {
					logger.warn("Error while closing ResultSet ", sqle);
				}
			}
		}
		return msg;
	}

	/**
	 * Checks these conditions in order and returns at the first that holds: a schema without
	 * cluster support, no engines registered, an engine that has checked in, or a single engine
	 * that belongs to this install folder. If none holds, the earlier engine has never started,
	 * and a RuntimeException stops configuration.
	 */
	private void validateClusterConsistency() {
		if (!doesDBSchemaSupportsCluster()) {
			logger.info("Current schema does not have required updates to support HA yet...");
			return;
		}
		if (getNumberOfEnginesInDB() <= 0) {
			String msg = "No other engine has been confgured";
			logger.info(msg);
			System.out.println(msg);
			return;
		}

		// getNumberOfEnginesInDB opens a new connection and runs its count again here.
		String msg = "Number of engines registered in DB : " + getNumberOfEnginesInDB();
		logger.info(msg);
		System.out.println(msg);

		if (anyEngineHasBeenStartedSuccessfully()) {
			String msg1 = "At least one engine has been found in DB that has been successfully started";
			logger.info(msg1);
			System.out.println(msg1);

			return;
		} else {
			String msg1 = "No engine has been registered in DB that has been successfully started";
			logger.info(msg1);
			System.out.println(msg1);
		}

		if (isTheCurrentInstallOnlyEngineInDB()) {
			String msg2 = "The engine that is found in DB belongs to the current install location";
			logger.info(msg2);
			System.out.println(msg2);
			// No issues, continue
			return;
		} else {
			String msg2 = "The engine that is found in DB does not belong to the current install location";
			logger.info(msg2);
			System.out.println(msg2);
		}

		String msg3 = "There is already an engine configured(and found in DB) but that engine has never been started successfully."
				+ ConfigMgr.LINE_SEP
				+ "Please fix and start that engine before configuring additional engine to the HA cluster.";
		logger.info(msg3);
		System.out.println(msg3);

		throw new RuntimeException(msg3);
	}

	/**
	 * Counts CC_SERVER rows with NODE_TYPE_ID 0, which this class reports as engines, and logs
	 * their list. Returns 0 when CC_FILES is missing. On an error it ends the JVM with -1 unless
	 * isInstallAnywhereRunning() is true; in that case it returns the count reached so far.
	 */
	private int getNumberOfEnginesInDB() {
		int noOfEnginesInDB = 0;
		String tableName = "CC_SERVER";
		String cc61Table = "CC_FILES";

		Connection sqlConnection = null;
		ResultSet rs = null;

		try {
			DBConn dbConn = new DBConn(dbType, dbHostName, dbPort, dbUser, dbPassword, database, location, dbSSL);
			if (isOracleSCAN()) {
				dbConn.setOracleSCAN(true);
			}
			sqlConnection = dbConn.getConnection();
			if (doesTableExistInDB(sqlConnection, cc61Table, database)) {

				if (dbConn.isMSSQL() == true) {
					String schema = DBConn.getSchemaName(sqlConnection, database, tableName);
					if (schema != null && schema.trim().length() > 0) {
						tableName = schema + "." + tableName;
					}
				}

				String selectSql = "SELECT COUNT(*) FROM " + tableName + " WHERE NODE_TYPE_ID = ? ";
				logger.info("Running SQL..." + selectSql);
				PreparedStatement psmt = sqlConnection.prepareStatement(selectSql);
				psmt.setInt(1, 0);
				rs = psmt.executeQuery();
				if (rs != null && rs.next()) {
					noOfEnginesInDB = rs.getInt(1);

					logger.info("No of engines in DB : " + noOfEnginesInDB);
					displaySchemaAndCatalog(rs);
				}
				// The list goes to the log only, because this private overload passes
				// displayInConsole as false.
				displayAllEnginesInDB();
			}
		} catch (Throwable t) {
			logger.error(t);
			t.printStackTrace();
			System.out.println("Error while retrieving value from " + tableName + " table");
			if (!Installer.isInstallAnywhereRunning()) {
				System.out.println("Aborting configuration process...");
				System.exit(-1);
			}
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException sqle) {
					logger.warn("Error while closing ResultSet ", sqle);
				}
			}
			if (sqlConnection != null) {
				try {
					sqlConnection.close();
				} catch (SQLException sqle) {
					logger.warn("Error while closing DB connection", sqle);
				}
			}
		}

		return noOfEnginesInDB;
	}

	/*
	 * Save the globalization setting (true or false) into X_Property table.
	 */
	private void updateMssqlGlobalConfigIntoDB(String value) {
		// Only updates an existing CCENTER_MSSQL_GLOBAL row, so nothing is written when the row or
		// X_PROPERTY is missing. A null value skips the update. Errors end the JVM unless
		// isInstallAnywhereRunning() is true.
		String tableName = "X_PROPERTY";

		Connection sqlConnection = null;
		ResultSet rs = null;

		try {
			DBConn dbConn = new DBConn(dbType, dbHostName, dbPort, dbUser, dbPassword, database, location, dbSSL);
			if (isOracleSCAN()) {
				dbConn.setOracleSCAN(true);
			}
			sqlConnection = dbConn.getConnection();
			if (doesTableExistInDB(sqlConnection, tableName, database)) {
				if (dbConn.isMSSQL() == true) {
					String schema = DBConn.getSchemaName(sqlConnection, database, tableName);
					if (schema != null && schema.trim().length() > 0) {
						tableName = schema + "." + tableName;
					}
				}

				if (value != null) {
					String updateSql = "UPDATE " + tableName + " SET PROP_VALUE = ? WHERE PROP_NAME = "
							+ "'" + InstallationInfo.CCENTER_MSSQL_GLOBAL + "'";
					PreparedStatement psmt = sqlConnection.prepareStatement(updateSql);
					psmt.setString(1, value);
					psmt.executeUpdate();
				}
			}
		} catch (Throwable t) {
			logger.error(t);
			t.printStackTrace();
			System.out.println("Error while retrieving value from " + tableName + " table");
			if (!Installer.isInstallAnywhereRunning()) {
				System.out.println("Aborting configuration process...");
				System.exit(-1);
			}
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException sqle) {
					logger.warn("Error while closing ResultSet ", sqle);
				}
			}
			if (sqlConnection != null) {
				try {
					sqlConnection.close();
				} catch (SQLException sqle) {
					logger.warn("Error while closing DB connection", sqle);
				}
			}
		}
	}

	/*
	 * Query DB and get the number of engines that are running and use the same
	 * database
	 */
	private int getNumberOfUpEnginesInDB() {
		// Uses CCNameConfigurator.getRunningEPs to count the engines currently up. When any are
		// up, it prints a warning and the status list from CCInstallStatus. Returns 0 when
		// CC_FILES is missing or on an exception; the exception is logged and printed but does not
		// end the JVM.
		int noOfRunningEPs = 0;

		DBConn dbConn = new DBConn(dbType, dbHostName, dbPort, dbUser, dbPassword, database, location, dbSSL);
		if (isOracleSCAN()) {
			dbConn.setOracleSCAN(true);
		}

		try {// get all the running engine names
			Connection conn = dbConn.getConnection();
			String tableName = "CC_FILES";
			if (doesTableExistInDB(conn, tableName, database)) {
				System.out.println("\nChecking if any other engine is running and using this database...");

				CCNameConfigurator ccnc = new CCNameConfigurator();
				CCInstallStatus ccis = new CCInstallStatus();
				noOfRunningEPs = ccnc.getRunningEPs(conn, ccis);

				if (noOfRunningEPs > 0) {
					String msg = "\n*** Warning: Currently at least one engine is running and using this database and "
							+ FileUtil.LINE_SEP
							+ "if MSSQL Globalization configuration is updated now, it will impact the other running engines/event processors.";
					System.out.println(msg);
					logger.info(msg);

					String statusMsg = ccis.getStatusMessage();
					if (statusMsg != null && statusMsg.trim().length() > 0) {
						System.out.println("List of currently running engines/event processors:");
						System.out.println(statusMsg);
						logger.info(statusMsg);
					}
				} else {
					String msg2 = "No other engine is currently using this database.";
					System.out.println(msg2);
				}
			}
		} catch (Exception e) {
			logger.error(e);
			e.printStackTrace();
			System.out.println("Error while retrieving UP EPs from DB.");
		}
		return noOfRunningEPs;
	}

	/*
	 * Configure the MSSQL globalization support from the console
	 */
	public String configMssqlGlobalFromConsole(String oldValue, boolean canConfigMssqlGloabl) {
		// The default answer is Y unless oldValue is exactly "false". When editing is allowed, the
		// prompt repeats until Y or N is given, a blank keeps the default, and lowercase "n"
		// becomes "N". When editing is not allowed, the old value is reported and returned:
		// "false" gives "false", while null, "" or "true" give "true".
		String supportGlobalInMSSQL = "";

		String answer = "Y";
		if (oldValue != null && oldValue.equals("false")) {
			answer = "N";
		}

		if (canConfigMssqlGloabl == true) {
			String ans = answer;
			do {
				InstallUtil.p("\nDo you want your database to support globalization?");
				InstallUtil
						.prompt("If you select Y (yes), then your database size can increase significantly(Y/N). ("
								+ "Y/N) ["
								+ ans + "] : ");
				answer = InstallUtil.readString();

				if (null != answer && !answer.trim().equals("")) {
					answer = answer.toUpperCase();
				} else {
					answer = ans;
				}
			} while (!answer.equals("Y") && !answer.equals("N"));

			if (answer.equals("Y")) {
				supportGlobalInMSSQL = "true";
			} else {
				supportGlobalInMSSQL = "false";
			}
		} else {

			InstallUtil
					.p("\nThe MSSQL globalization support configuration cannot be updated because other IBM Control Center event processors (engines) use this database currently.");
			InstallUtil
					.p("Your database is going to continue to apply the existing configuration information.");
			if (answer.equals("Y")) {
				supportGlobalInMSSQL = "true";
				InstallUtil.p("The current configuration supports globalization.\n\n");
			} else {
				supportGlobalInMSSQL = "false";
				InstallUtil.p("The current configuration does not support globalization.\n\n");
			}
		}

		logger.info("Need Globalization = " + supportGlobalInMSSQL);

		return supportGlobalInMSSQL;
	}

	/*
	 * Get the globalization setting (true or false) from X_Property table.
	 */
	public String retrieveMssqlGlobalConfigFromDB(Connection sqlConnection, String aDatabase, boolean isMSSQL) {
		// Returns "" when X_PROPERTY or the row is missing. A non-null value found here is also
		// copied into InstallationInfo unless isInstallAnywhereRunning() is true. The finally
		// block closes the connection passed in, so callers must not use it afterwards. Errors
		// record statusMessage and end the JVM unless isInstallAnywhereRunning() is true.
		String propValue = "";
		String tableName = "X_PROPERTY";
		ResultSet rs = null;

		try {
			if (doesTableExistInDB(sqlConnection, tableName, aDatabase)) {
				if (isMSSQL == true) {
					String schema = DBConn.getSchemaName(sqlConnection, aDatabase, tableName);
					if (schema != null && schema.trim().length() > 0) {
						tableName = schema + "." + tableName;
					}
				}

				String selectSql = "SELECT PROP_VALUE FROM " + tableName + " WHERE PROP_NAME = " + "'"
						+ InstallationInfo.CCENTER_MSSQL_GLOBAL + "'";
				PreparedStatement psmt = sqlConnection.prepareStatement(selectSql);
				rs = psmt.executeQuery();
				if (rs != null && rs.next()) {
					propValue = rs.getString(1);
					if (null != propValue && !Installer.isInstallAnywhereRunning()) {
						InstallationInfo.setProperty(InstallationInfo.CCENTER_MSSQL_GLOBAL, propValue);
					}
				}
			}
		} catch (Throwable t) {
			logger.error(t);
			t.printStackTrace();
			statusMessage = t.getMessage();
			System.out.println("Error while retrieving value from " + tableName + " table");
			if (!Installer.isInstallAnywhereRunning()) {
				System.out.println("Aborting configuration process...");
				System.exit(-1);
			}
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException sqle) {
					logger.warn("Error while closing ResultSet ", sqle);
				}
			}
			if (sqlConnection != null) {
				try {
					sqlConnection.close();
				} catch (SQLException sqle) {
					logger.warn("Error while closing DB connection", sqle);
				}
			}
		}
		return propValue;
	}

	/**
	 * Reads any X_PROPERTY value by bound property name and returns "" when the table or row is
	 * missing. Unlike the globalization reader, it writes nothing to InstallationInfo. It also
	 * closes the connection it was given and records statusMessage on failure.
	 */
	public String retrieveUserKeySettingFromDB(Connection sqlConnection, String aDatabase, boolean isMSSQL,
			String propName) {
		String propValue = "";
		String tableName = "X_PROPERTY";
		ResultSet rs = null;

		try {
			if (doesTableExistInDB(sqlConnection, tableName, aDatabase)) {
				if (isMSSQL == true) {
					String schema = DBConn.getSchemaName(sqlConnection, aDatabase, tableName);
					if (schema != null && schema.trim().length() > 0) {
						tableName = schema + "." + tableName;
					}
				}

				String selectSql = "SELECT PROP_VALUE FROM " + tableName + " WHERE PROP_NAME = ?";
				PreparedStatement psmt = sqlConnection.prepareStatement(selectSql);
				psmt.setString(1, propName);
				rs = psmt.executeQuery();
				if (rs != null && rs.next()) {
					propValue = rs.getString(1);
				}
			}
		} catch (Throwable t) {
			logger.error(t);
			t.printStackTrace();
			statusMessage = t.getMessage();
			System.out.println("Error while retrieving value from " + tableName + " table");
			if (!Installer.isInstallAnywhereRunning()) {
				System.out.println("Aborting configuration process...");
				System.exit(-1);
			}
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException sqle) {
					logger.warn("Error while closing ResultSet ", sqle);
				}
			}
			if (sqlConnection != null) {
				try {
					sqlConnection.close();
				} catch (SQLException sqle) {
					logger.warn("Error while closing DB connection", sqle);
				}
			}
		}
		return propValue;
	}

	/**
	 * Opens its own connection for the three-argument reader. If that throws and the JVM keeps
	 * running, the value saved in InstallationInfo is returned instead, so a caller may receive
	 * null.
	 */
	private String retrieveMssqlGlobalConfigFromDB() {
		String propValue = "";
		String tableName = "X_PROPERTY";
		Connection sqlConnection = null;
		ResultSet rs = null;

		try {

			DBConn dbConn = new DBConn(dbType, dbHostName, dbPort, dbUser, dbPassword, database, location, dbSSL);
			if (isOracleSCAN()) {
				dbConn.setOracleSCAN(true);
			}

			sqlConnection = dbConn.getConnection();

			propValue = retrieveMssqlGlobalConfigFromDB(sqlConnection, database, dbConn.isMSSQL());
			return propValue;

		} catch (Throwable t) {
			logger.error(t);
			t.printStackTrace();
			System.out.println("Error while retrieving value from " + tableName + " table");
			if (!Installer.isInstallAnywhereRunning()) {
				System.out.println("Aborting configuration process...");
				System.exit(-1);
			}
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException sqle) {
					logger.warn("Error while closing ResultSet ", sqle);
				}
			}

			if (sqlConnection != null) {
				try {
					sqlConnection.close();
				} catch (SQLException sqle) {
					logger.warn("Error while closing DB connection", sqle);
				}
			}
		}
		return InstallationInfo.getProperty(InstallationInfo.CCENTER_MSSQL_GLOBAL);
	}

	/**
	 * Logs, and optionally prints, each CC_SERVER row with NODE_TYPE_ID 0. The header appears only
	 * before the first row, while the end line appears whenever CC_FILES exists, even for an empty
	 * list. Unlike the other readers, it leaves the connection open for its caller.
	 */
	public static void displayAllEnginesInDB(Connection sqlConnection, String dbName, boolean isMSSQL,
			boolean displayInConsole) throws SQLException {
		String tableName = "CC_SERVER";
		String cc61Table = "CC_FILES";
		String msg1 = "-------------- List of engines registered in database  ---------------";
		String msg3 = "---------------------------- End of list -----------------------------";
		ResultSet rs = null;

		try {
			if (doesTableExistInDB(sqlConnection, cc61Table, dbName)) {

				if (isMSSQL == true) {
					String schema = DBConn.getSchemaName(sqlConnection, dbName, tableName);
					if (schema != null && schema.trim().length() > 0) {
						tableName = schema + "." + tableName;
					}
				}
				logger.info("Table Name ...: " + tableName);
				String selectSql = "SELECT NAME, LOCATION, HOST_NAME FROM " + tableName + " WHERE NODE_TYPE_ID = ? ";
				logger.info("Running ..." + selectSql);
				PreparedStatement psmt = sqlConnection.prepareStatement(selectSql);
				psmt.setInt(1, 0);
				rs = psmt.executeQuery();
				boolean displayHeader = true;
				while (rs != null && rs.next()) {
					if (displayHeader == true) {
						if (displayInConsole) {
							System.out.println(msg1);
						}
						logger.info(msg1);
						displayHeader = false;
					}

					// Quoting makes blank values visible; a null name prints as 'null'.
					// appendSpace is given widths 12, 100 and 30 for the name, location and host.
					String epName = "'" + rs.getString(1) + "'";
					String location = "'" + rs.getString(2) + "'";
					String hostName = "'" + rs.getString(3) + "'";
					epName = StringUtil.appendSpace(epName, 12);
					location = StringUtil.appendSpace(location, 100);
					hostName = StringUtil.appendSpace(hostName, 30);
					String msg2 = "Name : " + epName + " Host Name : " + hostName + " Location : " + location + "";
					logger.info(msg2);
					if (displayInConsole)
						System.out.println(msg2);
				}

				if (displayInConsole)
					System.out.println(msg3);
				logger.info(msg3);

			}
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException sqle) {
					logger.warn("Error while closing ResultSet ", sqle);
				}
			}
		}
	}

	/**
	 * Opens a connection for the static overload with console output turned off. Errors end the
	 * JVM unless isInstallAnywhereRunning() is true.
	 */
	private void displayAllEnginesInDB() {
		String tableName = "CC_SERVER";
		Connection sqlConnection = null;

		try {
			DBConn dbConn = new DBConn(dbType, dbHostName, dbPort, dbUser, dbPassword, database, location, dbSSL);
			if (isOracleSCAN()) {
				dbConn.setOracleSCAN(true);
			}

			sqlConnection = dbConn.getConnection();
			displayAllEnginesInDB(sqlConnection, database, dbConn.isMSSQL(), false);
		} catch (Throwable t) {
			logger.error(t);
			t.printStackTrace();
			System.out.println("Error while retrieving value from " + tableName + " table");
			if (!Installer.isInstallAnywhereRunning()) {
				System.out.println("Aborting configuration process...");
				System.exit(-1);
			}
		} finally {
			if (sqlConnection != null) {
				try {
					sqlConnection.close();
				} catch (SQLException sqle) {
					logger.warn("Error while closing DB connection", sqle);
				}
			}
		}
	}

	/**
	 * True only when exactly one engine is registered and
	 * CCNameConfigurator.getEngineNameForThisInstallFolder finds a name for this install folder in
	 * CC_SERVER. Any other count, or a null name, gives false.
	 */
	private boolean isTheCurrentInstallOnlyEngineInDB() {
		boolean currentInstallOnlyEngineInDB = false;
		String tableName = "CC_SERVER";
		String cc61Table = "CC_FILES";

		Connection sqlConnection = null;
		ResultSet rs = null;

		try {
			DBConn dbConn = new DBConn(dbType, dbHostName, dbPort, dbUser, dbPassword, database, location, dbSSL);
			if (isOracleSCAN()) {
				dbConn.setOracleSCAN(true);
			}
			sqlConnection = dbConn.getConnection();
			if (doesTableExistInDB(sqlConnection, cc61Table, database)) {
				// This opens a second connection while the outer one is still open.
				int numEDB = getNumberOfEnginesInDB();
				if (numEDB == 1) {
					displayAllEnginesInDB();
					CCNameConfigurator ccnc = new CCNameConfigurator();
					if (dbConn.isMSSQL() == true) {
						String schema = DBConn.getSchemaName(sqlConnection, database, tableName);
						if (schema != null && schema.trim().length() > 0) {
							tableName = schema + "." + tableName;
						}
					}
					String engineName = ccnc.getEngineNameForThisInstallFolder(sqlConnection, tableName);

					logger.info("One engine found in DB and its name is " + engineName);

					if (engineName != null) {
						currentInstallOnlyEngineInDB = true;
					}
				}
			}
		} catch (Throwable t) {
			logger.error(t);
			t.printStackTrace();
			System.out.println("Error while retrieving value from " + tableName + " table");
			if (!Installer.isInstallAnywhereRunning()) {
				System.out.println("Aborting configuration process...");
				System.exit(-1);
			}
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException sqle) {
					logger.warn("Error while closing ResultSet ", sqle);
				}
			}
			if (sqlConnection != null) {
				try {
					sqlConnection.close();
				} catch (SQLException sqle) {
					logger.warn("Error while closing DB connection", sqle);
				}
			}
		}

		return currentInstallOnlyEngineInDB;
	}

	/**
	 * Logs the schema and catalog of the first result column for diagnosis; metadata errors only
	 * produce a warning.
	 */
	private void displaySchemaAndCatalog(ResultSet rs) {
		if (rs != null) {
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				logger.info(
						"Schema and Catalog name :" + rsmd.getSchemaName(1) + ", " + rsmd.getCatalogName(1));
			} catch (Throwable e) {
				logger.warn("Exception while getting resultset metadata", e);
			}
		}
	}

	/**
	 * Opens a connection for the two-argument overload, which also closes it. Errors end the JVM
	 * unless isInstallAnywhereRunning() is true.
	 */
	public boolean anyEngineHasBeenStartedSuccessfully() {
		boolean anyEngine = false;
		String tableName = "CC_SERVER";
		Connection sqlConnection = null;

		try {
			DBConn con = new DBConn(dbType, dbHostName, dbPort, dbUser, dbPassword, database, location, dbSSL);
			if (isOracleSCAN()) {
				con.setOracleSCAN(true);
			}
			sqlConnection = con.getConnection();
			anyEngine = anyEngineHasBeenStartedSuccessfully(sqlConnection, con.isMSSQL());
		} catch (Throwable t) {
			logger.error(t);
			t.printStackTrace();
			System.out.println("Error while retrieving value from " + tableName + " table");
			if (!Installer.isInstallAnywhereRunning()) {
				System.out.println("Aborting configuration process...");
				System.exit(-1);
			}
		} finally {
			if (sqlConnection != null) {
				try {
					sqlConnection.close();
				} catch (SQLException sqle) {
					logger.warn("Error while closing DB connection", sqle);
				}
			}
		}

		return anyEngine;
	}

	/**
	 * True when at least one CC_SERVER row with NODE_TYPE_ID 0 has a non-null LAST_CHECKIN, that
	 * is, an engine that has checked in at least once. False when CC_FILES is missing. The
	 * connection passed in is closed in the finally block.
	 */
	public boolean anyEngineHasBeenStartedSuccessfully(Connection sqlConnection, boolean isMSSQL) {
		boolean anyEngine = false;
		String tableName = "CC_SERVER";
		String cc61Table = "CC_FILES";
		ResultSet rs = null;

		try {
			if (doesTableExistInDB(sqlConnection, cc61Table, database)) {
				if (isMSSQL == true) {
					String schema = DBConn.getSchemaName(sqlConnection, database, tableName);
					if (schema != null && schema.trim().length() > 0) {
						tableName = schema + "." + tableName;
					}
				}
				String selectSql = "SELECT COUNT(*) FROM " + tableName
						+ " WHERE NODE_TYPE_ID = ? AND LAST_CHECKIN IS NOT NULL ";
				PreparedStatement psmt = sqlConnection.prepareStatement(selectSql);
				psmt.setInt(1, 0);
				rs = psmt.executeQuery();
				if (rs != null && rs.next()) {
					int count = rs.getInt(1);
					if (count > 0) {
						anyEngine = true;
					}
					displaySchemaAndCatalog(rs);
				}
			}
		} catch (Throwable t) {
			logger.error(t);
			t.printStackTrace();
			System.out.println("Error while retrieving value from " + tableName + " table");
			if (!Installer.isInstallAnywhereRunning()) {
				System.out.println("Aborting configuration process...");
				System.exit(-1);
			}
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException sqle) {
					logger.warn("Error while closing ResultSet ", sqle);
				}
			}
			if (sqlConnection != null) {
				try {
					sqlConnection.close();
				} catch (SQLException sqle) {
					logger.warn("Error while closing DB connection", sqle);
				}
			}
		}

		return anyEngine;
	}

	/**
	 * Reads VERSION_NUMBER from CCC_INFO, converts it with Version.getFormattedVersion and
	 * compares it with Version.CLUSTER_SUPPORT_STARTING_VERSION. A missing table, a null version
	 * or a lower version gives false. The early return still runs the finally block, so the
	 * connection is closed.
	 */
	private boolean doesDBSchemaSupportsCluster() {
		boolean dbSchemaSupportsCluster = false;
		logger.info("Checking if the schema is at CC 6.1 level or above...");
		String tableName = "CCC_INFO";
		Connection sqlConnection = null;
		ResultSet rs = null;
		try {
			DBConn con = new DBConn(dbType, dbHostName, dbPort, dbUser, dbPassword, database, location, dbSSL);
			if (isOracleSCAN()) {
				con.setOracleSCAN(true);
			}
			sqlConnection = con.getConnection();
			if (sqlConnection != null) {

				if (doesTableExistInDB(sqlConnection, tableName, database)) {

					if (con.isMSSQL() == true) {
						String schema = DBConn.getSchemaName(sqlConnection, database, tableName);
						if (schema != null && schema.trim().length() > 0) {
							tableName = schema + "." + tableName;
						}
					}

					String schmeaVer = DBConn.getStringColumnValue(sqlConnection, "CCC_INFO", "VERSION_NUMBER");
					logger.info("Current version from CCC_INFO table is :" + schmeaVer);
					if (schmeaVer == null) {
						dbSchemaSupportsCluster = false;
						return dbSchemaSupportsCluster;
					}
					int version = Version.getFormattedVersion(schmeaVer);
					logger.info("Current formatted version from CCC_INFO table is :" + version);
					if (version >= Version.CLUSTER_SUPPORT_STARTING_VERSION) {
						dbSchemaSupportsCluster = true;
						logger.info("DB schema is at CC-" + version + "level ...");
					} else {
						logger.info(
								"DB schema is NOT at CC 6.1 level yet ... only at CC-" + version + " level");
					}

				} else {
					logger.info("Table " + tableName + " does not exist in DB...");
				}
			} else {
				logger.warn("Unabe to obtain DB connection while trying to check the schema level...");
			}
		} catch (Throwable t) {
			logger.error(t);
			t.printStackTrace();
			System.out.println("Error while retrieving existing  CC Version  from " + tableName + " table");
			if (!Installer.isInstallAnywhereRunning()) {
				System.out.println("Aborting configuration process...");
				System.exit(-1);
			}
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException sqle) {
					logger.warn("Error while closing ResultSet ", sqle);
				}
			}
			if (sqlConnection != null) {
				try {
					sqlConnection.close();
				} catch (SQLException sqle) {
					logger.warn("Error while closing DB connection", sqle);
				}
			}
		}

		return dbSchemaSupportsCluster;
	}

	/**
	 * If not configured in this install location, look up the report server
	 * configuration in the database and write it to the local conf folder.
	 */
	private void retrieveCognosConfiguration() {

		// A done flag means the report-server file already exists locally, so nothing is copied.
		// Otherwise, the CC_FILES content (if present) is written to ../conf/services/system under
		// CognosReportServiceConfig.FILE_NAME, and its database host, port, name and user id are
		// copied into InstallationInfo. This method does not set the done flag, and write or parse
		// errors only produce a warning.
		if (InstallationInfo.isDone(InstallationInfo.COGNOS_CONFIGURATION_DONE)) {
			String msg = "The SMTP server configuration was done in this install location already.";
			logger.info(msg);
			InstallUtil.p(msg);
		} else {
			String reportServerConfigInDB = getExistingCognosConfig();

			if (reportServerConfigInDB == null) {
				String msg = "The report server (Cognos) configuration for IBM Control Center was not completed in this installation location, and no report server configuration is in the database.";
				logger.info(msg);
				InstallUtil.p(msg);
			} else {
				String msg = "The report server (Cognos) configuration for IBM Control Center was not completed in this installation location, but the report server configuration is in the database.";
				logger.info(msg);
				InstallUtil.p(msg);
				int x = 2;

				String rptSvcFileName = ".." + File.separator
						+ "conf" + File.separator
						+ "services" + File.separator
						+ "system" + File.separator
						+ CognosReportServiceConfig.FILE_NAME;

				File reportServerConfigFile = new File(rptSvcFileName);
				try {
					FileUtil.writeToFile(reportServerConfigFile, reportServerConfigInDB);
					try {
						CognosReportServiceConfig svcConfig = new CognosReportServiceConfig(rptSvcFileName);
						svcConfig.initialize();
						InstallationInfo.setProperty(InstallationInfo.COGNOS_CONFIGURATION_DB_HOSTNAME,
								svcConfig.getDBHostname());
						InstallationInfo.setProperty(InstallationInfo.COGNOS_CONFIGURATION_DB_PORT,
								svcConfig.getDBPort());
						InstallationInfo.setProperty(InstallationInfo.COGNOS_CONFIGURATION_DB_NAME,
								svcConfig.getDBName());
						InstallationInfo.setProperty(InstallationInfo.COGNOS_CONFIGURATION_USERID,
								svcConfig.getUserid());
					} catch (Throwable t) {
						logger.warn("Exception while parsing properties", t);
					}
				} catch (IOException e) {
					logger.warn("Error while writing Cognos configuration that was retrieved from database",
							e);
				}

			}

		}

	}

	/**
	 * When staging is not configured locally but CC_FILES holds the staging JDBC file, that file
	 * is written to ../conf/services/system, parsed through getStagingJdbcConfig, and its values
	 * stored under the staging keys. Both staging done flags are set only after parsing succeeds,
	 * so a parse failure leaves the file written but the flags unset.
	 */
	private void retrieveStagingDBInfo() {
		logger.info("Checking database for any existing staging DB info...");

		if (InstallationInfo.isDone(InstallationInfo.STAGING_JDBC_CONFIG_DONE)) {
			String msg = "Staging DB configuration has been already done in this install location";
			logger.info(msg);
		} else {
			String configName = JDBCConstants.JDBC_STAGING_CONFIG_FILE;

			String stagingJDBCConfigInfo = getExistingConfig(configName);

			if (stagingJDBCConfigInfo == null) {
				String msg = "Staging database configuration has not been done in this install location and no Staging database configuration found in DB";
				logger.info(msg);
			} else {
				String msg = "Staging database configuration has not been done in this install location but there was staging database configuration in the database";
				logger.info(msg);
				InstallUtil.p(msg);

				String rptSvcFileName = ".." + File.separator
						+ "conf" + File.separator
						+ "services" + File.separator
						+ "system" + File.separator
						+ JDBCConstants.JDBC_STAGING_CONFIG_FILE;

				File stagingDBConfigFile = new File(rptSvcFileName);
				try {
					FileUtil.writeToFile(stagingDBConfigFile, stagingJDBCConfigInfo);
					try {
						JdbcConfiguration svcConfig = getStagingJdbcConfig();
						svcConfig.initialize();
						InstallationInfo.setProperty(InstallationInfo.STAGING_CCENTER_DBTYPE, svcConfig.getDbType());
						InstallationInfo.setProperty(InstallationInfo.STAGING_CCENTER_DBNAME, svcConfig.getDatabase());
						InstallationInfo.setProperty(InstallationInfo.STAGING_CCENTER_DBHOST, svcConfig.getDbHost());
						InstallationInfo.setProperty(InstallationInfo.STAGING_CCENTER_DBPORT, svcConfig.getDbPort());
						InstallationInfo.setProperty(InstallationInfo.STAGING_CCENTER_DBLOC, svcConfig.getDbLoc());
						InstallationInfo.setProperty(InstallationInfo.STAGING_CCENTER_DBUSER, svcConfig.getUser());
						InstallationInfo.setProperty(InstallationInfo.STAGING_CCENTER_DBSSL, svcConfig.getSSL());
						InstallationInfo.setDone(InstallationInfo.STAGING_JDBC_CONFIG_DONE);
						InstallationInfo.setDone(InstallationInfo.STAGING_DB_INIT_DONE);
					} catch (Throwable t) {
						logger.warn("Exception while parsing properties", t);
					}
				} catch (IOException e) {
					logger.warn("Error while saving Staging DB configuration that was retrieved from database",
							e);
				}

			}

		}
	}

	/**
	 * If not configured in this install location, look up the SMTP
	 * configuration in the database and write it to the local conf folder.
	 */
	private void retrieveEMailConfiguration() {
		// The done flag is set right after the file is written and before EmailServiceAttr parses
		// it. A parse failure therefore still leaves the step marked complete, with the host,
		// port, user and address properties unset.
		logger.info("Checking for existing SMTP Server config in DB...");

		if (InstallationInfo.isDone(InstallationInfo.EMAIL_CONFIGURATION_DONE)) {
			String msg = "The SMTP server configuration was completed in this install location already.";
			logger.info(msg);
			InstallUtil.p(msg);
		} else {

			String emailConfigInDB = getExistingEMailConfig();
			if (emailConfigInDB == null) {
				String msg = "The SMTP server configuration for IBM Control Center was not completed in this installation location, and no SMTP configuration is in the database.";
				logger.info(msg);
				InstallUtil.p(msg);
			} else {
				String msg = "The SMTP server configuration for IBM Control Center was not completed in this installation location, but SMTP configuration is in the database.";
				logger.info(msg);
				InstallUtil.p(msg);
				File eMailConfig = new File("../conf/services/system/EMailService.xml");
				try {
					FileUtil.writeToFile(eMailConfig, emailConfigInDB);
					InstallationInfo.setDone(InstallationInfo.EMAIL_CONFIGURATION_DONE);
					msg = "The email server configuration step is complete.";
					logger.info(msg);
					InstallUtil.p(msg);

					try {
						EmailServiceAttr attr = new EmailServiceAttr(emailConfigInDB, false);
						InstallationInfo.setProperty(InstallationInfo.EMAIL_HOSTNAME, attr.getSMTPHostName());
						InstallationInfo.setProperty(InstallationInfo.EMAIL_PORT, attr.getSMTPHostPort() + "");
						InstallationInfo.setProperty(InstallationInfo.EMAIL_USER, attr.getSMTPUserId());
						InstallationInfo.setProperty(InstallationInfo.EMAIL_RESPOND, attr.getSMTPFromAddr());
						InstallationInfo.setProperty(InstallationInfo.EMAIL_ADMIN_ADDRESS,
								attr.getSMTPCCAdminEmail());
					} catch (Throwable t) {
						logger.warn("Exception while parsing properties", t);
					}
				} catch (IOException e) {
					logger.warn("Error while writing E-Mail configuration that was retrieved from database", e);
				}
			}
		}
	}

	/**
	 * Creates encrypted default user data only when CC_USER has no 'admin' row.
	 * DEFAULT_USER_PASS_ENCRYPTED is set in both branches.
	 */
	private void createDefaultUserIfNeeded() throws AclException, SCCException, IOException {

		if (!checkIfDefaultUserExistsInDB()) {
			String msg = "Default User does not exist in DB... and so creating one..";
			logger.info(msg);
			System.out.println(msg);

			DefaultUserInstaller defaultUser = new DefaultUserInstaller();
			defaultUser.encryptDefaultUser();
			InstallationInfo.setDone(InstallationInfo.DEFAULT_USER_PASS_ENCRYPTED);
		} else {
			String msg = "A default user already exists in the database, and you do not need to generate a new user.";
			logger.info(msg);
			InstallUtil.p(msg);

			InstallationInfo.setDone(InstallationInfo.DEFAULT_USER_PASS_ENCRYPTED);
		}
	}

	/**
	 * Restores the root pass phrase from X_PROPERTY when this install lacks it, or generates a new
	 * one when the database has none, then saves the key and trust stores. Every Throwable is
	 * caught and logged as a warning, so this step does not stop updateService.
	 */
	private void loadExistingConfigDataFromDatabase(boolean isFromConsole) {

		try {

			boolean rootPassInstalled = InstallationInfo.isDone(InstallationInfo.ROOT_PASS_INSTALLED);
			boolean rootPassFilesExist = false;

			int temp = 7;
			File rootPassFile = new File(ConfigMgr.getInstance().getConfigDirRoot() + Constants.FILE_SEP
					+ RootPassMgr.USER_PASS_ENCRYPTED_FILE);
			// The local root pass counts as present only when the ROOT_PASS_INSTALLED flag is set
			// and the encrypted file exists under the config root.
			if (rootPassFile != null && rootPassFile.exists()) {
				rootPassFilesExist = rootPassFile.exists();
			}

			if (rootPassInstalled == true && rootPassFilesExist == true) {
				logger.info("Current install location has the root pass files");
			} else {
				logger.info("Current install location does not have root pass file");
				logger.info("Trying to load the files from database...");
				// The encrypted pass and its digest are stored in X_PROPERTY under property names
				// equal to their file names. Both must be present for the stored pass to be
				// reused.
				String encRootPass = retrieveXProperty(RootPassMgr.USER_PASS_ENCRYPTED_FILE);
				String rootPassDigest = retrieveXProperty(RootPassMgr.USER_PASS_DIGEST_FILE);
				if (encRootPass != null && rootPassDigest != null) {
					String msg = "Root pass phrase already exists in DB, retrieving it and writing it to local conf folder.";
					logger.info(msg);
					System.out.println(msg);

					logger.info("Also checking for User Key configuration...");
					String userKeyExistsInDB = retrieveXProperty(InstallationInfo.USER_KEY_INSTALLED);
					String userKeyDigest = null;

					// User key handling depends on the database flag and the root.pass.user.key
					// system property. If the database marks the key installed and the property is
					// not set, the user is prompted on the console and the entry is checked
					// against the stored digest. If the property is set to anything but "none",
					// the digest is fetched without prompting. With "none", or when the database
					// does not mark the key installed, no user key digest is stored.
					if (userKeyExistsInDB != null && userKeyExistsInDB.equalsIgnoreCase("true")
							&& System.getProperty("root.pass.user.key") == null) {
						logger.info("User Key configured for this cluster...");
						userKeyDigest = retrieveXProperty(RootPassMgr.USER_KEY_DIGEST_FILE);
						// prompt user key
						ConfigMgr configMgr = ConfigMgr.getInstance();
						logger.info("Prompting user to enter user key....");
						configMgr.readUserKeyFromConole(userKeyDigest);
						logger.info("User key validated...");
						InstallationInfo.setProperty(InstallationInfo.USER_KEY_INSTALLED, "true");
					} else if (userKeyExistsInDB != null && userKeyExistsInDB.equalsIgnoreCase("true")
							&& System.getProperty("root.pass.user.key") != null
							&& !System.getProperty("root.pass.user.key").equals("none")) {
						logger.info("User Key configured for this cluster and GUI install configuration ...");
						userKeyDigest = retrieveXProperty(RootPassMgr.USER_KEY_DIGEST_FILE);
						InstallationInfo.setProperty(InstallationInfo.USER_KEY_INSTALLED, "true");
					}
					RootPassMgr rootPassMgr = RootPassMgr.getInstance();
					// The encoded value is decoded with SCIUtil before it is stored. The digest
					// and any user key digest are then stored, and verifyRootPass checks them
					// before ROOT_PASS_INSTALLED is set.
					byte[] rootPass = SCIUtil.decode(encRootPass);
					rootPassMgr.storeEncryptedRootPass(rootPass);
					rootPassMgr.storeRootPassDigest(rootPassDigest);
					if (userKeyDigest != null) {
						rootPassMgr.storeUserKeyDigest(userKeyDigest);
					}
					rootPassMgr.verifyRootPass();
					InstallationInfo.setDone(InstallationInfo.ROOT_PASS_INSTALLED);
					msg = "Root pass phrase configuration complete for this install location.";
					logger.info(msg);
					System.out.println(msg);
				} else {
					String msg = "No Root pass phrase found in DB and so generating a new one.";
					logger.info(msg);
					System.out.println(msg);
					// A new pass phrase is generated when either value is missing from the
					// database.
					RootPassInstaller rootPassInstaller = new RootPassInstaller();
					rootPassInstaller.install();
				}
			}

			// Runs whether the root pass was found locally, copied from the database or newly
			// generated, unless an earlier step threw.
			KeyStoreTrustStoreInstaller storeInstaler = KeyStoreTrustStoreInstaller.getInstance();
			if (storeInstaler != null) {
				storeInstaler.saveStores();
			} else {
				logger.info("KeyStoreTrustStoreInstaller is not initialized...");
			}

		} catch (Throwable e) {
			logger.warn("Exception in loadExistingConfigDataFromDatabase", e);
		}
	}

	/**
	 * Returns null, not "", when X_PROPERTY or the row is missing; the null checks in
	 * loadExistingConfigDataFromDatabase rely on this. Errors end the JVM unless
	 * isInstallAnywhereRunning() is true.
	 */
	private String retrieveXProperty(String propName) {
		String propValue = null;
		String tableName = "X_PROPERTY";
		Connection sqlConnection = null;
		ResultSet rs = null;

		try {
			DBConn con = new DBConn(dbType, dbHostName, dbPort, dbUser, dbPassword, database, location, dbSSL);

			if (isOracleSCAN()) {
				con.setOracleSCAN(true);
			}

			sqlConnection = con.getConnection();
			if (doesTableExistInDB(sqlConnection, tableName, database)) {

				if (con.isMSSQL() == true) {
					String schema = DBConn.getSchemaName(sqlConnection, database, tableName);
					if (schema != null && schema.trim().length() > 0) {
						tableName = schema + "." + tableName;
					}
				}

				String selectSql = "SELECT PROP_VALUE FROM " + tableName + " WHERE PROP_NAME = ?";

				PreparedStatement psmt = sqlConnection.prepareStatement(selectSql);
				psmt.setString(1, propName);
				rs = psmt.executeQuery();
				if (rs != null && rs.next()) {
					propValue = rs.getString("PROP_VALUE");
				}

			}
		} catch (Throwable t) {
			logger.error(t);
			t.printStackTrace();
			System.out.println("Error while retrieving value from " + tableName + " table");
			if (!Installer.isInstallAnywhereRunning()) {
				System.out.println("Aborting configuration process...");
				System.exit(-1);
			}
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException sqle) {
					logger.warn("Error while closing ResultSet ", sqle);
				}
			}
			if (sqlConnection != null) {
				try {
					sqlConnection.close();
				} catch (SQLException sqle) {
					logger.warn("Error while closing DB connection", sqle);
				}
			}
		}
		return propValue;
	}

	/**
	 * Matches the name against the list from DBConn.getTableList using List.contains. The
	 * comparison is therefore exact and case-sensitive, and depends on how that list spells names;
	 * the name passed in is never schema-qualified.
	 */
	public static boolean doesTableExistInDB(Connection conn, String tableName, String dbName) throws SQLException {
		boolean tablesExist = false;

		ArrayList tablesList = DBConn.getTableList(conn, dbName);
		if (tablesList.contains(tableName)) {
			tablesExist = true;
		}

		return tablesExist;
	}

	/**
	 * True when CC_USER has a row whose USERNAME or NAME is "admin"; false when the table is
	 * missing.
	 */
	private boolean checkIfDefaultUserExistsInDB() {
		boolean userExits = false;
		String tableName = "CC_USER";
		String userName = "admin";

		Connection sqlConnection = null;
		ResultSet rs = null;

		try {
			DBConn con = new DBConn(dbType, dbHostName, dbPort, dbUser, dbPassword, database, location, dbSSL);
			if (isOracleSCAN()) {
				con.setOracleSCAN(true);
			}
			sqlConnection = con.getConnection();
			if (doesTableExistInDB(sqlConnection, tableName, database)) {

				if (con.isMSSQL() == true) {
					String schema = DBConn.getSchemaName(sqlConnection, database, tableName);
					if (schema != null && schema.trim().length() > 0) {
						tableName = schema + "." + tableName;
					}
				}

				String selectSql = "SELECT COUNT(*) FROM " + tableName + " WHERE USERNAME = ? OR NAME = ?";
				PreparedStatement psmt = sqlConnection.prepareStatement(selectSql);
				psmt.setString(1, userName);
				psmt.setString(2, userName);
				rs = psmt.executeQuery();
				if (rs != null && rs.next()) {
					int count = rs.getInt(1);
					if (count > 0) {
						userExits = true;
					}
				}
			}
		} catch (Throwable t) {
			logger.error(t);
			t.printStackTrace();
			System.out.println("Error while retrieving value from CC_USER table");
			if (!Installer.isInstallAnywhereRunning()) {
				System.out.println("Aborting configuration process...");
				System.exit(-1);
			}
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException sqle) {
					logger.warn("Error while closing ResultSet ", sqle);
				}
			}
			if (sqlConnection != null) {
				try {
					sqlConnection.close();
				} catch (SQLException sqle) {
					logger.warn("Error while closing DB connection", sqle);
				}
			}
		}

		return userExits;
	}

	/**
	 * Returns the CONTENT of the first CC_FILES row named EMailService.xml, whatever its
	 * FILE_PATH, or null when the table or row is missing.
	 */
	private String getExistingEMailConfig() {
		String configContent = null;
		String tableName = "CC_FILES";
		String configName = "EMailService.xml";

		Connection sqlConn = null;
		ResultSet rs = null;

		try {
			DBConn con = new DBConn(dbType, dbHostName, dbPort, dbUser, dbPassword, database, location, dbSSL);
			if (isOracleSCAN()) {
				con.setOracleSCAN(true);
			}
			sqlConn = con.getConnection();
			if (doesTableExistInDB(sqlConn, tableName, database)) {

				if (con.isMSSQL() == true) {
					String schema = DBConn.getSchemaName(sqlConn, database, tableName);
					if (schema != null && schema.trim().length() > 0) {
						tableName = schema + "." + tableName;
					}
				}
				String selectSql = "SELECT CONTENT FROM " + tableName + " WHERE FILE_NAME = ?";
				PreparedStatement psmt = sqlConn.prepareStatement(selectSql);
				psmt.setString(1, configName);
				rs = psmt.executeQuery();
				if (rs != null && rs.next()) {
					configContent = rs.getString(1);
				}
			}
		} catch (Throwable t) {
			logger.error(t);
			t.printStackTrace();
			System.out.println("Error while retrieving value from " + tableName + " table");
			if (!Installer.isInstallAnywhereRunning()) {
				System.out.println("Aborting configuration process...");
				System.exit(-1);
			}
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException sqle) {
					logger.warn("Error while closing ResultSet ", sqle);
				}
			}
			if (sqlConn != null) {
				try {
					sqlConn.close();
				} catch (SQLException sqle) {
					logger.warn("Error while closing DB connection", sqle);
				}
			}
		}
		return configContent;
	}

	/**
	 * Same lookup for CognosReportServiceConfig.FILE_NAME, using the given connection, which this
	 * method closes.
	 */
	public String getExistingCognosConfig(Connection sqlConnection, boolean isMSSQL) {
		String configContent = null;
		String tableName = "CC_FILES";
		String configName = CognosReportServiceConfig.FILE_NAME;
		ResultSet rs = null;

		try {
			if (doesTableExistInDB(sqlConnection, tableName, database)) {

				if (isMSSQL == true) {
					String schema = DBConn.getSchemaName(sqlConnection, database, tableName);
					if (schema != null && schema.trim().length() > 0) {
						tableName = schema + "." + tableName;
					}
				}
				String selectSql = "SELECT CONTENT FROM " + tableName + " WHERE FILE_NAME = ?";
				PreparedStatement psmt = sqlConnection.prepareStatement(selectSql);
				psmt.setString(1, configName);
				rs = psmt.executeQuery();
				if (rs != null && rs.next()) {
					configContent = rs.getString(1);
				}
			}
		} catch (Throwable t) {
			logger.error(t);
			t.printStackTrace();
			System.out.println("Error while retrieving value from " + tableName + " table");
			if (!Installer.isInstallAnywhereRunning()) {
				System.out.println("Aborting configuration process...");
				System.exit(-1);
			}
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException sqle) {
					logger.warn("Error while closing ResultSet ", sqle);
				}
			}
			if (sqlConnection != null) {
				try {
					sqlConnection.close();
				} catch (SQLException sqle) {
					logger.warn("Error while closing DB connection", sqle);
				}
			}
		}
		return configContent;
	}

	/**
	 * The two-argument overload closes the connection it is given here.
	 */
	private String getExistingCognosConfig() {
		String configContent = null;
		String tableName = "CC_FILES";

		try {
			DBConn con = new DBConn(dbType, dbHostName, dbPort, dbUser, dbPassword, database, location, dbSSL);
			if (isOracleSCAN()) {
				con.setOracleSCAN(true);
			}

			configContent = getExistingCognosConfig(con.getConnection(), con.isMSSQL());
		} catch (Throwable t) {
			logger.error(t);
			t.printStackTrace();
			System.out.println("Error while retrieving value from " + tableName + " table");
			if (!Installer.isInstallAnywhereRunning()) {
				System.out.println("Aborting configuration process...");
				System.exit(-1);
			}
		}
		return configContent;
	}

	/**
	 * General form of the CC_FILES lookups: returns the CONTENT of the first row with the given
	 * FILE_NAME, or null. Used here for the staging JDBC file.
	 */
	private String getExistingConfig(String configName) {

		String configContent = null;
		String tableName = "CC_FILES";

		Connection sqlConnection = null;
		ResultSet rs = null;

		try {
			DBConn con = new DBConn(dbType, dbHostName, dbPort, dbUser, dbPassword, database, location, dbSSL);
			if (isOracleSCAN()) {
				con.setOracleSCAN(true);
			}
			sqlConnection = con.getConnection();
			if (doesTableExistInDB(sqlConnection, tableName, database)) {

				if (con.isMSSQL() == true) {
					String schema = DBConn.getSchemaName(sqlConnection, database, tableName);
					if (schema != null && schema.trim().length() > 0) {
						tableName = schema + "." + tableName;
					}
				}
				String selectSql = "SELECT CONTENT FROM " + tableName + " WHERE FILE_NAME = ?";
				PreparedStatement psmt = sqlConnection.prepareStatement(selectSql);
				psmt.setString(1, configName);
				rs = psmt.executeQuery();
				if (rs != null && rs.next()) {
					configContent = rs.getString(1);
				}
			}
		} catch (Throwable t) {
			logger.error(t);
			t.printStackTrace();
			System.out.println("Error while retrieving value from " + tableName + " table");
			if (!Installer.isInstallAnywhereRunning()) {
				System.out.println("Aborting configuration process...");
				System.exit(-1);
			}
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException sqle) {
					logger.warn("Error while closing ResultSet ", sqle);
				}
			}
			if (sqlConnection != null) {
				try {
					sqlConnection.close();
				} catch (SQLException sqle) {
					logger.warn("Error while closing DB connection", sqle);
				}
			}
		}
		return configContent;
	}

	/**
	 * Prompts for every value, then applies them with updateService(true), so the globalization
	 * and schema-change steps may prompt as well.
	 */
	private void configFromConsole() throws Exception {

		logger.info("Command line configuration ...");

		readDBParmsFromConsole();
		updateService(true);

		String msgS = "DB Connection parms configuration ... Successful";
		System.out.println(msgS);

		logger.info(msgS);
	}

	/**
	 * Prompts repeatedly until the user confirms the summary, with defaults taken from the
	 * existing JDBC file. Each pass writes the entered values into the shared fields, so the
	 * fields hold the confirmed pass when the loop ends. For staging, a confirmed pass that
	 * matches production halts the install.
	 */
	private void readDBParmsFromConsole() {

		logger.info("Reading from DB connection from console...");

		JdbcConfiguration existingConfig = new JdbcConfiguration("", "");

		List<String> existingHosts = new ArrayList<String>();
		List<String> existingPorts = new ArrayList<String>();

		try {
			// Load existing config
			String existingConfigXml = readConfigFile();
			existingConfig.parseConfigDef(existingConfigXml, false);

			// A password of "test" or "Unknown" marks the existing file as placeholder content. In
			// that case no defaults are taken from it and existingConfig becomes null.
			if (existingConfig.getPassword() != null
					&& (existingConfig.getPassword().equals("test") || existingConfig.getPassword().equals("Unknown"))) {
				existingConfig = null;
			} else {
				DEFAULT_DB = existingConfig.getDbType();
				DEFAULT_HOST = existingConfig.getDbHost();
				DEFAULT_PORT = existingConfig.getDbPort();
				DEFAULT_LOC = existingConfig.getDbLoc();
				DEFAULT_URL = existingConfig.getUrl();

				// A stored "none" location and a stored "null" port are turned into "" and "0", so
				// the prompts do not show them as defaults.
				if (DEFAULT_LOC == null || DEFAULT_LOC.equals("none")) {
					DEFAULT_LOC = "";
				}

				if (DEFAULT_PORT == null || DEFAULT_PORT.equals("null")) {
					DEFAULT_PORT = "0";
				}

				// best guess for default hosts and ports from existing cluster
				// information

				boolean oracleRacOrScan = InstallationInfo.isTrue(InstallationInfo.ORACLE_RAC_OR_SCAN_CONNECTION);

				// Multi-node defaults are taken only when the stored host has ';' after its first
				// character and the RAC/SCAN flag is set. For example, "h1;h2" with ports
				// "1521;1522" gives two default nodes, paired by position. Otherwise the host and
				// port form a single entry.
				if (existingConfig.getDbHost().indexOf(HOSTNAME_SEP) > 0 && oracleRacOrScan) {

					String[] hosts = existingConfig.getDbHost().split(HOSTNAME_SEP);
					String[] ports = existingConfig.getDbPort().split(HOSTNAME_SEP);

					for (int i = 0; i < hosts.length; i++)
						existingHosts.add(hosts[i]);

					for (int i = 0; i < ports.length; i++)
						existingPorts.add(ports[i]);

				} else {
					existingHosts.add(existingConfig.getDbHost());
					existingPorts.add(existingConfig.getDbPort());
				}

			}

		} catch (Throwable e) {
			existingConfig = null;
			logger.warn("Unable to load existing config file.");
			logger.warn(e);
		}

		String ans = "N";

		String lDbType = null;
		String lHostName = null;
		String lDbPort = null;
		String lDbSSL = null;
		String lDbUser = null;
		String lDbPass = null;
		String lDatabase = null;
		String lDbLoc = "none";
		String lIsOS390 = null;
		String lOracleCluster = "N";

		// Oracle RAC/SCAN node hosts and ports
		List<String> lClusterNodes = new ArrayList<String>();
		List<String> lClusterPorts = new ArrayList<String>();

		boolean oracleRacOrScan = InstallationInfo.isTrue(InstallationInfo.ORACLE_RAC_OR_SCAN_CONNECTION);
		boolean URLHasFailover = DEFAULT_URL.contains("FAILOVER");

		int noOfNodes = existingHosts.size();

		// RAC is the default answer when the stored config has two or more nodes, the RAC/SCAN
		// flag is set, or the stored URL contains "FAILOVER" (the RAC descriptor built by
		// updateServicce includes FAILOVER_MODE).
		if (noOfNodes < 2 && !oracleRacOrScan && !URLHasFailover) {
			// not a RAC scan configuration
			DEFAULT_ORACLE_RAC = "N";
		} else {
			// defaulted to RAC reconfiguration
			DEFAULT_ORACLE_RAC = "Y";
		}
		// Keep going till confirmation is provided
		boolean first = true;
		// The loop stops once promptAreValueEnteredCorrect returns anything other than N, in
		// either case.
		while (ans.toUpperCase().equals("N")) {

			// The cluster lists and the RAC answer are reset at the start of each pass, so a
			// changed answer does not keep earlier nodes.
			lClusterNodes.clear();
			lClusterPorts.clear();
			lOracleCluster = "N";

			InstallUtil.p("Provide the following database connection parameters...");

			// A type supplied through AbstractConfigurator is used without asking on the first
			// pass, and on every pass for staging. On a production re-entry after answering N, the
			// type is prompted for.
			if ((null != AbstractConfigurator.getDbType()) && (first || isStagingConfig)) {
				lDbType = AbstractConfigurator.getDbType();
				first = false;
			} else {
				InstallUtil.prompt("Enter the database type (" + JdbcConfiguration.DB_TYPE_PROMPT + ") ["
						+ DEFAULT_DB + "] : ");
				lDbType = InstallUtil.readString();

				if (null == lDbType || lDbType.trim().equals("")) {
					lDbType = DEFAULT_DB;
				}
			}

			// Only DB2, MSSQL, Oracle, DB2 z/OS and MySQL can be chosen here; any other type
			// restarts the pass.
			if (!(lDbType.equalsIgnoreCase(JdbcConfiguration.DB2)
					|| lDbType.equalsIgnoreCase(JdbcConfiguration.MSSQL)
					|| lDbType.equalsIgnoreCase(JdbcConfiguration.MY_SQL)
					|| lDbType.equalsIgnoreCase(JdbcConfiguration.ORACLE) || lDbType
						.equalsIgnoreCase(JdbcConfiguration.DB2_OS390))) {
				continue;
			}

			// The secure-connection question is asked only when key and trust stores are
			// configured or loaded; otherwise SSL is forced to N. It is asked for MSSQL, DB2, DB2
			// z/OS and Oracle, not MySQL, and defaults to the stored SSL value or N.
			if (!InstallationInfo.isDone(InstallationInfo.KEY_STORE_AND_TRUST_STORE_CONFIGURED)
					&& (KeyStoreTrustStoreInstaller.getInstance() == null
					|| KeyStoreTrustStoreInstaller.getInstance().getKeyStore() == null)) {
				lDbSSL = "N";
			} else if ((JdbcConfiguration.isMSSQL(lDbType) || JdbcConfiguration.isDB2(lDbType)
					|| JdbcConfiguration.isDB2zOS(lDbType) || JdbcConfiguration.isOracle(lDbType))) {
				String DEFAULT_SSL = "N";
				if (existingConfig != null) {
					DEFAULT_SSL = existingConfig.getSSL();
					if (DEFAULT_SSL == null) {
						DEFAULT_SSL = "N";
					}
				}
				do {
					InstallUtil.prompt("Do you want to configure a secure connection to your database? (Y/N) ["
							+ DEFAULT_SSL + "] : ");
					lDbSSL = InstallUtil.readString();

					if (null != lDbSSL && !lDbSSL.trim().equals("")) {
						lDbSSL = lDbSSL.toUpperCase();
					} else {
						lDbSSL = DEFAULT_SSL;
					}
				} while (!lDbSSL.equals("Y") && !lDbSSL.equals("N"));
			}

			// DB2 z/OS needs a location, so the prompt repeats while both the answer and the
			// default are blank.
			if (JdbcConfiguration.isDB2zOS(lDbType)) {
				do {
					InstallUtil.prompt("Enter the database location [" + DEFAULT_LOC + "] : ");
					lDbLoc = InstallUtil.readString();

					if (null == lDbLoc || lDbLoc.trim().equals("")) {
						lDbLoc = DEFAULT_LOC;
					}

				} while (lDbLoc.equals(""));
			}

			if (JdbcConfiguration.isOracle(lDbType)) {

				do {
					InstallUtil.prompt("Is your database in an Oracle RAC environment? (Y/N) ["
							+ DEFAULT_ORACLE_RAC + "]");
					lOracleCluster = InstallUtil.readString();

					if (null != lOracleCluster && !lOracleCluster.trim().equals("")) {
						lOracleCluster = lOracleCluster.toUpperCase();
					} else {
						lOracleCluster = DEFAULT_ORACLE_RAC;
					}

				} while (!lOracleCluster.equals("Y") && !lOracleCluster.equals("N"));

				// The RAC/SCAN property is written as soon as the answer is given, before the
				// summary is confirmed.
				if (lOracleCluster.equals("Y")) {

					InstallationInfo.setProperty(InstallationInfo.ORACLE_RAC_OR_SCAN_CONNECTION, "true");

					// For the node count, a blank answer takes the previous count when there is
					// one. Non-numeric input such as "abc" becomes -1, and the question repeats
					// until a positive number is given.
					do {
						String noOfNodesStr = "";
						if (noOfNodes <= 0) {
							InstallUtil.prompt("How many nodes are in your cluster? ");
							noOfNodesStr = InstallUtil.readString();
						} else {
							InstallUtil.prompt("How many nodes are in your cluster? [" + noOfNodes + "]");
							noOfNodesStr = InstallUtil.readString();
							if (noOfNodesStr == null || noOfNodesStr.trim().equals("")) {
								noOfNodesStr = noOfNodes + "";
							}
						}
						try {
							noOfNodes = Integer.parseInt(noOfNodesStr);
						} catch (Throwable t) {
							noOfNodes = -1;
						}
					} while (noOfNodes <= 0);

					if (noOfNodes > 0) {
						for (int i = 1; i <= noOfNodes; i++) {
							String host1 = "";
							String port1 = "";

							String defaultHost = "";
							String defaultPort = "";
							// For each node's host, the default is the existing host at the same
							// position. A blank answer is accepted only when such a default
							// exists; otherwise the prompt repeats.
							while (true) {
								if (existingHosts.size() >= i)
									defaultHost = existingHosts.get(i - 1);

								if (existingPorts.size() >= i)
									defaultPort = existingPorts.get(i - 1);

								InstallUtil.prompt("Provide the database host name for cluster host #" + i + " : ["
										+ defaultHost + "]");
								host1 = InstallUtil.readString();
								if (null != host1 && !host1.trim().equals("")) {
									break;
								} else if (defaultHost != null && defaultHost.length() > 0) {
									host1 = defaultHost;
									break;
								}
							}

							// For each node's port, non-numeric input re-prompts without a
							// message, and a blank takes the positional default if there is one.
							// The value must then pass InstallUtil.isValidRange, whose message
							// gives the range 1 - 65535.
							while (true) {
								InstallUtil.prompt("Provide the database port number for cluster host #" + i + " :["
										+ defaultPort + "]");
								port1 = InstallUtil.readString();

								if (null != port1 && !port1.trim().equals("")) {
									try {
										Integer.parseInt(port1);
									} catch (Throwable e) {
										continue;
									}
								} else if (defaultPort != null && defaultPort.length() > 0) {
									port1 = defaultPort;
								} else {
									continue;
								}

								if (InstallUtil.isValidRange(port1, false)) {
									break;
								} else {
									InstallUtil.p("The port that is specified must be between 1 - 65535");
								}
							}

							lClusterNodes.add(host1);
							lClusterPorts.add(port1);
						}
					}
				} else {
					InstallationInfo.setProperty(InstallationInfo.ORACLE_RAC_OR_SCAN_CONNECTION, "false");
				}
			}

			// A single host and port are asked for every type except an Oracle RAC answer. MySQL
			// also enters this branch because lOracleCluster stays N for it.
			if (lOracleCluster.equals("N") || JdbcConfiguration.isDB2(lDbType)
					|| JdbcConfiguration.isMSSQL(lDbType) || JdbcConfiguration.isDB2zOS(lDbType)) {
				boolean isValid = false;

				while (!isValid) {
					InstallUtil.prompt("Provide the database host name [" + DEFAULT_HOST + "] : ");
					lHostName = InstallUtil.readString();

					if (null == lHostName || lHostName.trim().equals("")) {
						lHostName = DEFAULT_HOST;
					}
					// For MSSQL only the host part is validated: both "srv;INST1" and "srv\INST1"
					// check "srv". The ';' form is tried first.
					if (JdbcConfiguration.isMSSQL(lDbType)) {
						String hostNameWithoutInstance = null;

						String[] hosts = lHostName.split(HOSTNAME_SEP);
						if (hosts.length > 1) {
							hostNameWithoutInstance = hosts[0];
						}

						if (hostNameWithoutInstance == null) {
							hosts = lHostName.split(Pattern.quote(INSTANCE_SEP));
							if (hosts.length > 1) {
								hostNameWithoutInstance = hosts[0];
							}
						}

						if (hostNameWithoutInstance != null) {
							isValid = NetworkUtil.isValidAddress(hostNameWithoutInstance);
						} else {
							isValid = NetworkUtil.isValidAddress(lHostName);
						}
					} else {
						isValid = NetworkUtil.isValidAddress(lHostName);
					}

					if (lHostName != null && lHostName.equals("0.0.0.0")) {
						isValid = true;
					}

					if (!isValid) {
						InstallUtil.p("Invalid database host. Specify a valid database host.");
					}
				}

				// Type-based port defaults apply only when no usable existing file was loaded,
				// because a loaded file's port replaces them just below. For example, Oracle with
				// SSL and no usable file shows 2484.
				if (JdbcConfiguration.isOracle(lDbType)) {
					DEFAULT_PORT = DEFAULT_PORT_ORACLE;
					if (lDbSSL != null && lDbSSL.equalsIgnoreCase("Y")) {
						DEFAULT_PORT = DEFAULT_SSL_PORT_ORACLE;
					}
				} else if (JdbcConfiguration.isMY_SQL(lDbType)) {
					DEFAULT_PORT = "3306";

				} else if (JdbcConfiguration.isDB2(lDbType) || JdbcConfiguration.isDB2zOS(lDbType)) {
					DEFAULT_PORT = DEFAULT_PORT_DB2;

				} else if (JdbcConfiguration.isMSSQL(lDbType)) {
					DEFAULT_PORT = DEFAULT_PORT_MSSQL;
				}

				if (existingConfig != null) {
					DEFAULT_PORT = existingConfig.getDbPort() + "";
				}

				boolean goodAnswer = false;
				do {
					InstallUtil.prompt("Provide the database port number [" + DEFAULT_PORT + "] : ");
					lDbPort = InstallUtil.readString();

					if (null == lDbPort || lDbPort.trim().equals("")) {
						lDbPort = DEFAULT_PORT;
					}

					goodAnswer = InstallUtil.isValidRange(lDbPort, false);
					if (!goodAnswer) {
						InstallUtil.p("The port that is specified must be between 1 - 65535");
					}

				} while (!goodAnswer);
			}

			String DEFAULT_USER = "";
			if (existingConfig != null) {
				DEFAULT_USER = existingConfig.getUser();
			}
			InstallUtil.prompt("Provide the database user name [" + DEFAULT_USER + "] : ");
			lDbUser = InstallUtil.readString();

			if (null == lDbUser || lDbUser.trim().equals("")) {
				lDbUser = DEFAULT_USER;
			}

			// In the password loop, a blank entry or one containing a space resets both values and
			// asks again; otherwise the second entry must match the first. The "x" seed only makes
			// the loop start.
			String passwordVerify = "";
			lDbPass = "x";

			while (!passwordVerify.equals(lDbPass)) {

				lDbPass = BatchPassword.getPassword("Database Password (no blanks): ");

				if (null == lDbPass || lDbPass.trim().equals("") || lDbPass.indexOf(" ") > -1) {
					lDbPass = "x";
					passwordVerify = "";
					continue;
				}
				passwordVerify = BatchPassword.getPassword("Re-enter Database Password : ");
			}

			// This local DEFAULT_DB shadows the database-type field of the same name and holds the
			// stored database name.
			String DEFAULT_DB = "";
			if (existingConfig != null) {
				DEFAULT_DB = existingConfig.getDatabase();
			}
			// Oracle asks for a SID for a single-instance connection and a service name for
			// RAC/SCAN, matching the URL forms in updateServicce.
			if (JdbcConfiguration.isOracle(lDbType)) {
				if (lOracleCluster.equals("N")) {
					InstallUtil.prompt("Provide the database name (SID) [" + DEFAULT_DB + "] : ");
				} else {
					InstallUtil.prompt("Provide the database name (Service Name) [" + DEFAULT_DB + "] : ");
				}
			} else {
				InstallUtil.prompt("Provide the database name [" + DEFAULT_DB + "] : ");
			}
			lDatabase = InstallUtil.readString();

			if (null == lDatabase || lDatabase.trim().equals("")) {
				lDatabase = DEFAULT_DB;
			}

			// Globalization is asked for production MSSQL only. A blank answer means N here, so
			// pressing Enter stores "false".
			if (!isStagingConfig && JdbcConfiguration.isMSSQL(lDbType)) {
				String answer = "N";
				do {
					InstallUtil.p("Do you want your database to support globalization?");
					InstallUtil
							.prompt("If you select yes, your database size can increase significantly("
									+ "Y/N). ["
									+ answer + "] : ");
					answer = InstallUtil.readString();

					if (null != answer && !answer.trim().equals("")) {
						answer = answer.toUpperCase();
					} else {
						answer = "N";
					}
				} while (!answer.equals("Y") && !answer.equals("N"));

				if (answer.equals("Y")) {
					supportGlobalInMSSQL = "true";
				} else {
					supportGlobalInMSSQL = "false";
				}
			}

			// Display them again and ask for verification
			InstallUtil.p(LINE_SEP + LINE_SEP + "You provided the following database connection parameters:");

			// A cluster with one node is shown as SCAN and a larger one as RAC, the same rule that
			// sets isOracleSCAN below.
			if (JdbcConfiguration.isOracle(lDbType)) {
				if (lOracleCluster.equalsIgnoreCase("Y")) {
					if (noOfNodes == 1) {
						InstallUtil.p("Database type = " + lDbType + " SCAN");
					} else {
						InstallUtil.p("Database type = " + lDbType + " RAC");
					}
				} else {
					InstallUtil.p("Database type = " + lDbType);
				}
			} else {
				InstallUtil.p("Database type = " + lDbType);
			}

			if (JdbcConfiguration.isDB2zOS(lDbType)) {
				InstallUtil.p("Database location = " + lDbLoc);
			}

			// The SSL line appears under the same key-store and type condition that decided
			// whether SSL was asked.
			if ((InstallationInfo.isDone(InstallationInfo.KEY_STORE_AND_TRUST_STORE_CONFIGURED) || KeyStoreTrustStoreInstaller.getInstance() != null && KeyStoreTrustStoreInstaller.getInstance().getKeyStore() != null)
					&& (JdbcConfiguration.isMSSQL(lDbType) || JdbcConfiguration.isDB2(lDbType)
					|| JdbcConfiguration.isDB2zOS(lDbType) || JdbcConfiguration.isOracle(lDbType))) {

				InstallUtil.p("Secure connection to database = " + lDbSSL);
			}

			if (!lOracleCluster.equals("N") && !JdbcConfiguration.isDB2(lDbType)
					&& !JdbcConfiguration.isMSSQL(lDbType) && !JdbcConfiguration.isDB2zOS(lDbType)) {

				InstallUtil.p("Cluster node host names = " + lClusterNodes.toString());
				InstallUtil.p("Cluster node ports = " + lClusterPorts.toString());

			} else {

				if (JdbcConfiguration.isMSSQL(lDbType)) {

					// The MSSQL host is split on the backslash first and then on ';': "srv\INST1"
					// shows host srv and instance INST1.
					String[] parts = lHostName.split(Pattern.quote(INSTANCE_SEP));
					if (parts.length == 1) {
						parts = lHostName.split(HOSTNAME_SEP);
					}
					if (parts.length > 1) {
						InstallUtil.p("Database host name = " + parts[0]);
						InstallUtil.p("Database instance name = " + parts[1]);
					} else {
						InstallUtil.p("Database host name = " + lHostName);
					}

				} else {

					InstallUtil.p("Database host name = " + lHostName);
				}
				InstallUtil.p("Database port = " + lDbPort);
			}

			InstallUtil.p("Database user name = " + lDbUser);
			InstallUtil.p("Database password = ********");

			if (JdbcConfiguration.isOracle(lDbType)) {
				if (lOracleCluster.equals("N")) {
					InstallUtil.p("Database name (SID) = " + lDatabase);
				} else {
					InstallUtil.p("Database name (Service Name) = " + lDatabase);
				}
			} else {
				InstallUtil.p("Database name = " + lDatabase);
			}

			// MSSQL globalization
			if (!isStagingConfig && JdbcConfiguration.isMSSQL(lDbType)) {
				if ("true".equals(supportGlobalInMSSQL)) {
					InstallUtil.p("Your database will support globalization.");
				} else {
					InstallUtil.p("Your database will not support globalization.");
				}
			}

			ans = InstallUtil.promptAreValueEnteredCorrect();

			if (lDbType == null && isStagingConfig) {
				JdbcConfiguration config = getProductionJdbcConfig();
				if (config != null) {
					lDbType = config.getDbType();
				}
			}
			dbType = lDbType;
			// The cluster lists are joined into ';'-separated text by stripping the brackets,
			// spaces and commas that List.toString() produces. For example, [h1, h2] becomes
			// "h1;h2", and ports [1521, 1522] become "1521;1522".
			if (lClusterNodes.size() > 0) {
				String tempHosts = lClusterNodes.toString();
				tempHosts = tempHosts.replaceAll("\\[", "");
				tempHosts = tempHosts.replaceAll("\\]", "");
				tempHosts = tempHosts.replaceAll(" ", "");
				tempHosts = tempHosts.replaceAll(",", HOSTNAME_SEP);

				String tempPorts = lClusterPorts.toString();
				tempPorts = tempPorts.replaceAll("\\[", "");
				tempPorts = tempPorts.replaceAll("\\]", "");
				tempPorts = tempPorts.replaceAll(" ", "");
				tempPorts = tempPorts.replaceAll(",", HOSTNAME_SEP);

				dbHostName = tempHosts;
				dbPort = tempPorts;

				// Oracle SCAN support
				if (lClusterNodes.size() == 1 && lClusterPorts.size() == 1) {
					// A single cluster node is an Oracle SCAN address. isOracleSCAN then makes
					// updateServicce build the descriptor URL.
					logger.info("Added support for Oracle SCAN configurations");
					setOracleSCAN(true);
				}

			} else {
				dbHostName = lHostName;
				dbPort = lDbPort;
			}

			// The staging/production comparison runs only for a confirmed pass and may halt the
			// install.
			if (ans.equals("Y")) {
				checkStagingDbConfigOptions(dbHostName, dbPort, lDatabase, lDbUser, lDbLoc);
			}

			// The fields are written on each pass that reaches the summary, whether or not it was
			// confirmed; the next pass overwrites them.
			dbUser = lDbUser;
			dbPassword = lDbPass;
			database = lDatabase;
			location = lDbLoc;
			dbSSL = lDbSSL;
		}// end of while

		logConnParms();
	}

	/**
	 * Builds the summary shown by overrideDbConnParms from the InstallationInfo values under this
	 * instance's keys, applying the same defaults and RAC rules as the console. The values are
	 * treated as a cluster when an Oracle host list contains ';' or the RAC/SCAN flag is set. A
	 * one-element cluster is labelled SCAN.
	 */
	List<String> getPreviousValues() {
		List<String> previousValues = new ArrayList<String>();
		List<String> existingHosts = new ArrayList<String>();
		List<String> existingPorts = new ArrayList<String>();
		String previousDbType = InstallationInfo.getProperty(dbTypeLabel);
		String previousHost = InstallationInfo.getProperty(dbHostLabel);
		String previousPort = InstallationInfo.getProperty(dbPortLabel);
		String previousLoc = InstallationInfo.getProperty(dbLocLabel);
		String previousSSL = InstallationInfo.getProperty(dbSSLLabel);
		String previousUser = InstallationInfo.getProperty(dbUserLabel);
		String previousDb = InstallationInfo.getProperty(dbNameLabel);
		boolean oracleRacOrScan = InstallationInfo.isTrue(InstallationInfo.ORACLE_RAC_OR_SCAN_CONNECTION);
		String previousOracleCluster = "N";

		if (previousSSL == null) {
			previousSSL = "N";
		}

		if (previousLoc == null || previousLoc.equals("none")) {
			previousLoc = "";
		}

		if (previousPort == null || previousPort.equals("null")) {
			previousPort = "0";
		}
		// Here the RAC/SCAN flag alone is enough, whatever the stored type.
		if ((previousHost.indexOf(HOSTNAME_SEP) > 0 && JdbcConfiguration.isOracle(previousDbType))
				|| oracleRacOrScan) {
			previousOracleCluster = "Y";

			String[] hosts = previousHost.split(HOSTNAME_SEP);
			String[] ports = previousPort.split(HOSTNAME_SEP);

			for (int i = 0; i < hosts.length; i++)
				existingHosts.add(hosts[i]);

			for (int i = 0; i < ports.length; i++)
				existingPorts.add(ports[i]);

		} else {
			existingHosts.add(previousHost);
			existingPorts.add(previousPort);
		}

		if (JdbcConfiguration.isOracle(previousDbType)) {
			if (previousOracleCluster.equalsIgnoreCase("Y")) {
				if (existingHosts.size() == 1) {
					previousValues.add("Database type = " + previousDbType + " SCAN");
				} else {
					previousValues.add("Database type = " + previousDbType + " RAC");
				}
			} else {
				previousValues.add("Database type = " + previousDbType);
			}
		} else {
			previousValues.add("Database type = " + previousDbType);
		}

		if (JdbcConfiguration.isDB2zOS(previousDbType)) {
			previousValues.add("Database location = " + previousLoc);
		}

		if ((InstallationInfo.isDone(InstallationInfo.KEY_STORE_AND_TRUST_STORE_CONFIGURED) || KeyStoreTrustStoreInstaller.getInstance() != null && KeyStoreTrustStoreInstaller.getInstance().getKeyStore() != null)
				&& (JdbcConfiguration.isMSSQL(previousDbType) || JdbcConfiguration.isDB2(previousDbType)
				|| JdbcConfiguration.isDB2zOS(previousDbType) || JdbcConfiguration.isOracle(previousDbType))) {
			previousValues.add("Secure connection to database = " + previousSSL);
		}

		if (previousOracleCluster.equalsIgnoreCase("N")) {
			if (JdbcConfiguration.isMSSQL(previousDbType)) {

				String[] parts = previousHost.split(Pattern.quote(INSTANCE_SEP));
				if (parts.length == 1) {
					parts = previousHost.split(HOSTNAME_SEP);
				}
				if (parts.length > 1) {
					previousValues.add("Database host name = " + parts[0]);
					previousValues.add("Database instance name = " + parts[1]);
				} else {
					previousValues.add("Database host name = " + previousHost);
				}

			} else {

				previousValues.add("Database host name = " + previousHost);
			}
			previousValues.add("Database port = " + previousPort);

		} else {

			previousValues.add("Cluster node host names = " + existingHosts.toString());
			previousValues.add("Cluster node ports = " + existingPorts.toString());

		}

		previousValues.add("Database user name = " + previousUser);
		previousValues.add("Database password = ********");

		if (JdbcConfiguration.isOracle(previousDbType)) {
			if (previousOracleCluster.equalsIgnoreCase("N")) {
				previousValues.add("Database name (SID) = " + previousDb);
			} else {

				previousValues.add("Database name (Service Name) = " + previousDb);
			}
		} else {
			previousValues.add("Database name = " + previousDb);
		}

		return previousValues;
	}

	/**
	 * Builds the URL and driver class for dbType and writes them, with host, port, user, encrypted
	 * password, database and (for DB2 z/OS) location, into the XML passed in, then saves it to
	 * pathToJdbcFile. URL, driver, user and password are also pushed to the web configuration. Any
	 * Throwable, including the unsupported-driver RuntimeExceptions, halts with
	 * DB_PARMS_ERROR_WHILE_UPDATING_CONFIG_FILE.
	 */
	public void updateServicce(String argXml) throws Exception {

		// The upper-cased copy picks the branch, while the XML gets the canonical spelling from
		// makeRightCase.
		String lDbType = dbType.toUpperCase();

		logger.info("Updating JDBC service ...");

		try {

			String newUrl = null;

			if (JdbcConfiguration.isMY_SQL(lDbType)) {
				newUrl = "jdbc:mysql://" + dbHostName;
				newUrl += ":" + dbPort;
				if (null != database) {
					newUrl += "/" + database;
				}
				// as JdbcConfiguration derives it: simple parameter metadata for the Cognos temporary tables' inserts
				newUrl += "?generateSimpleParameterMetadata=true";

				driverClass = "com.mysql.jdbc.Driver";

			} else if (JdbcConfiguration.isOracle(lDbType)) {
				// A ';' after the first host character, or the SCAN flag, selects the descriptor
				// form with one ADDRESS per host, load balancing and SELECT failover.
				if (dbHostName.indexOf(HOSTNAME_SEP) > 0 || isOracleSCAN()) {
					// RAC/SCAN url with one address per cluster node
					String jdbcPrefix = "jdbc:oracle:thin:@(DESCRIPTION = ";

					String hostTemplate = "(ADDRESS = (PROTOCOL = TCP)(HOST = @host@)(PORT = @port@))";
					if (dbSSL != null && dbSSL.equalsIgnoreCase("Y")) {
						hostTemplate = "(ADDRESS = (PROTOCOL=TCPS)(HOST = @host@)(PORT = @port@))";
						importCertificateToSCCJRETruststore();
					}
					String otherParms = "(LOAD_BALANCE = yes ) "
							+ "(CONNECT_DATA = (SERVER = DEDICATED) (SERVICE_NAME = @db_name@)  (FAILOVER_MODE = (TYPE = SELECT)(METHOD = BASIC) (RETRIES = 2) (DELAY = 5))"
							+ "))";

					String[] hosts = dbHostName.split(HOSTNAME_SEP);
					String[] ports = dbPort.split(HOSTNAME_SEP);

					newUrl = jdbcPrefix;

					for (int i = 0; i < hosts.length; i++) {
						String temp = hostTemplate.replaceAll("@host@", hosts[i]);
						// Ports pair with hosts by position and fall back to the first port: hosts
						// "h1;h2;h3" with ports "1521;1522" give ports 1521, 1522 and 1521.
						temp = temp.replaceAll("@port@", (i < ports.length) ? ports[i] : ports[0]);

						newUrl += temp;
					}
					if (null != database) {
						otherParms = otherParms.replaceAll("@db_name@", database);
						newUrl += otherParms;
					}
					logger.info(newUrl);

					updateAdminCenterWebConfigDialect("org.hibernate.dialect.Oracle12cDialect");
				} else {
					// For a single-host Oracle connection, a secure connection uses a TCPS
					// descriptor with SERVICE_NAME; otherwise the host:port:SID form is used, for
					// example jdbc:oracle:thin:@db1:1521:ORCL.
					if (dbSSL != null && dbSSL.equalsIgnoreCase("Y")) {
						newUrl = "jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS=(PROTOCOL=TCPS)" + "(HOST=" + dbHostName
								+ ")(PORT=" + dbPort + "))(CONNECT_DATA=" + "(SERVICE_NAME=" + database + ")))";
						importCertificateToSCCJRETruststore();
					} else {
						newUrl = "jdbc:oracle:thin:@" + dbHostName;

						newUrl += ":" + dbPort;
						if (null != database) {
							newUrl += ":" + database;
						}
					}
				}
				driverClass = "oracle.jdbc.OracleDriver";
				updateAdminCenterWebConfigDialect("org.hibernate.dialect.Oracle12cDialect");

			} else if (JdbcConfiguration.isDB2(lDbType)) {
				newUrl = "jdbc:db2://" + dbHostName;
				newUrl += ":" + dbPort;
				if (null != database) {
					newUrl += "/" + database;
				}

				if (dbSSL != null && dbSSL.equalsIgnoreCase("Y")) {
					newUrl += ":sslConnection=true;";
					importCertificateToSCCJRETruststore();
				}

				JdbcDriverConfig driverConfig = JdbcDriverConfig.getInstance();
				// Only the type 4 driver jars db2jcc.jar or db2jcc4.jar are accepted. Otherwise
				// the RuntimeException is caught below and halts the install.
				if (driverConfig.driverFileExists("db2jcc.jar") || driverConfig.driverFileExists("db2jcc4.jar")) {
					driverClass = "com.ibm.db2.jcc.DB2Driver";
					updateAdminCenterWebConfigDialect("org.hibernate.dialect.DB2Dialect");
				} else {
					throw new RuntimeException("Only Type 4 JDBC Driver is supported");
				}

			} else if (JdbcConfiguration.isDB2zOS(lDbType)) {
				newUrl = "jdbc:db2://" + dbHostName;
				newUrl += ":" + dbPort;
				if (null != database) {
					newUrl = newUrl + "/" + location; // url for z/OS uses
														// location as database
														// alias
				}
				if (dbSSL != null && dbSSL.equalsIgnoreCase("Y")) {
					newUrl += ":sslConnection=true;";
					importCertificateToSCCJRETruststore();
				}

				JdbcDriverConfig driverConfig = JdbcDriverConfig.getInstance();
				if (driverConfig.driverFileExists("db2jcc.jar") || driverConfig.driverFileExists("db2jcc4.jar")) {
					driverClass = "com.ibm.db2.jcc.DB2Driver";
					updateAdminCenterWebConfigDialect("org.hibernate.dialect.DB2Dialect");
				} else {
					throw new RuntimeException("Only Type 4 JDBC Driver is supported");
				}

			} else if (JdbcConfiguration.isMSSQL(lDbType)) {

				String prefix = null;

				JdbcDriverConfig driverConfig = JdbcDriverConfig.getInstance();
				// One of the listed SQL Server driver jars must be present, or the
				// RuntimeException halts the install.
				if (driverConfig.driverFileExists("sqljdbc42.jar")
						|| driverConfig.driverFileExists("mssql-jdbc-6.2.2.jre7.jar")
						|| driverConfig.driverFileExists("mssql-jdbc-6.2.2.jre8.jar")
						|| driverConfig.driverFileExists("mssql-jdbc-6.4.0.jre7.jar")
						|| driverConfig.driverFileExists("mssql-jdbc-6.4.0.jre8.jar")
						|| driverConfig.driverFileExists("mssql-jdbc-6.4.0.jre9.jar")
						|| driverConfig.driverFileExists("mssql-jdbc-7.0.0.jre8.jar")
						|| driverConfig.driverFileExists("mssql-jdbc-7.0.0.jre10.jar")) {
					driverClass = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
					prefix = "jdbc:sqlserver://";
				} else {
					throw new RuntimeException("Unsupported driver file...");
				}

				if (driverConfig.driverFileExists("sqljdbc42.jar")
						|| driverConfig.driverFileExists("mssql-jdbc-6.2.2.jre7.jar")
						|| driverConfig.driverFileExists("mssql-jdbc-6.2.2.jre8.jar")
						|| driverConfig.driverFileExists("mssql-jdbc-6.4.0.jre7.jar")
						|| driverConfig.driverFileExists("mssql-jdbc-6.4.0.jre8.jar")
						|| driverConfig.driverFileExists("mssql-jdbc-6.4.0.jre9.jar")
						|| driverConfig.driverFileExists("mssql-jdbc-7.0.0.jre8.jar")
						|| driverConfig.driverFileExists("mssql-jdbc-7.0.0.jre10.jar")) {

					newUrl = buildConnectionURLForMSSQLServer2005(prefix);

				} else {
					newUrl = buildConnectionURLForMSSQLServer2000(prefix);
				}
				updateAdminCenterWebConfigDialect("org.hibernate.dialect.SQLServer2012Dialect");
			} else if (JdbcConfiguration.isDerby(lDbType)) {
				// Derby adds ;create=true after the database name, and no dialect is pushed to the
				// web configuration for it.
				newUrl = "jdbc:derby://" + dbHostName;
				newUrl += ":" + dbPort;
				if (null != database) {
					newUrl += "/" + database + ";create=true";
				}

				driverClass = "org.apache.derby.jdbc.ClientDriver";

			} else {
				String msg1 = "Unknown Database type. ";
				msg1 += LINE_SEP;
				msg1 += " Provided DB Type " + dbType;
				logger.error(msg1);

				// Any other type halts with DB_PARMS_UNKNOWN_DB_TYPE.
				InstallUtil.halt(msg1, null, InstallErrorCodeList.DB_PARMS_UNKNOWN_DB_TYPE);
			}

			// Each /service element is updated in place. A missing element is reported and skipped
			// rather than added.
			configuration = XMLUtil.getDocument(argXml);
			CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);

			Node oldDbType = xpathHelper.getNode("/service/dbType", configuration);
			if (null == oldDbType) {
				InstallUtil.p("Element( /service/dbType) is not found.");
			} else {
				oldDbType.setNodeValue(makeRightCase(dbType));
			}

			Node oldDriverNode = xpathHelper.getNode("/service/driver", configuration);
			if (null == oldDriverNode) {
				InstallUtil.p("Element( /service/driver) is not found.");
			} else {
				oldDriverNode.setNodeValue(driverClass);
				updateAdminCenterWebConfigDriver(driverClass);
			}

			Node oldUrlNode = xpathHelper.getNode("/service/url", configuration);
			if (null == oldUrlNode) {
				InstallUtil.p("Element( /service/url) is not found.");
			} else {
				oldUrlNode.setNodeValue(newUrl);
				logger.info("jdbc url is ----------------" + newUrl);
				if (JdbcConfiguration.isDB2(lDbType)) {
					updateAdminCenterWebConfigUrl(newUrl + (newUrl.endsWith(";") ? "" : ":") + "progressiveStreaming=2;");
				} else {
					updateAdminCenterWebConfigUrl(newUrl);
				}
			}

			Node oldDbHostNode = xpathHelper.getNode("/service/dbHost", configuration);
			if (null == oldDbHostNode) {
				InstallUtil.p("Element( /service/dbHost) is not found.");
			} else {
				oldDbHostNode.setNodeValue(dbHostName);
			}

			Node oldDbPort = xpathHelper.getNode("/service/dbPort", configuration);
			if (null == oldDbPort) {
				InstallUtil.p("Element( /service/dbPort) is not found.");
			} else {
				oldDbPort.setNodeValue(dbPort);
			}

			Node oldDbUser = xpathHelper.getNode("/service/user", configuration);
			if (null == oldDbUser) {
				InstallUtil.p("Element( /service/user) is not found.");
			} else {
				oldDbUser.setNodeValue(dbUser);
				updateAdminCenterWebConfigAuthUserId(dbUser);
			}

			Node oldDbPassword = xpathHelper.getNode("/service/password", configuration);
			if (null == oldDbPassword) {
				InstallUtil.p("Element( /service/password) is not found.");
			} else {
				// The XML receives the encrypted, encoded password. The web configuration gets the
				// same text with an {ENC} prefix, so the password is not encrypted a second time.
				byte[] encryptedPassword = PasswordHelper.encryptPassword(dbPassword.getBytes());

				String encodedEncrypted = com.obbenor.security.provider.SCIUtil.encode(encryptedPassword);
				oldDbPassword.setNodeValue(encodedEncrypted);
				updateAdminCenterWebConfigAuthPassword("{ENC}" + encodedEncrypted);
			}

			Node oldDatabase = xpathHelper.getNode("/service/database", configuration);
			if (null == oldDatabase) {
				InstallUtil.p("Element( /service/database) is not found.");
			} else {
				oldDatabase.setNodeValue(database);
			}

			// The location element is written only for DB2 z/OS.
			if (JdbcConfiguration.isDB2zOS(dbType)) { // Export the location
														// for DB2 zOS Databases
				Node oldLocation = xpathHelper.getNode("/service/location", configuration);
				if (null == oldLocation) {
					InstallUtil.p("Element( /service/location) is not found.");
				} else {
					oldLocation.setNodeValue(location);
				}
			}

			// The whole document is written back over the file read by readConfigFile.
			FileWriter fileWriter = new FileWriter(pathToJdbcFile);

			try {
				XMLUtil.write(fileWriter, configuration);
			} finally {
				fileWriter.close();
			}
		} catch (Throwable e) {
			String msg2 = "Error while configuring JDBC Service ...";
			msg2 += LINE_SEP;
			msg2 += "Error code: InstallErrorCodeList." + InstallErrorCodeList.DB_PARMS_CONFIG;

			logger.error(msg2);
			logger.error(e.toString());
			logger.error(e);
			InstallUtil.halt(msg2, e, InstallErrorCodeList.DB_PARMS_ERROR_WHILE_UPDATING_CONFIG_FILE);
		}

		logger.info("Update of service configuration file done ...");
	}

	/**
	 * Encrypts with PasswordHelper and encodes with SCIUtil. Returns null if either step throws,
	 * after printing the stack trace.
	 */
	public static String encrypt(String content) {
		String encodedEncrypted = null;
		try {
			byte[] encryptedContent = PasswordHelper.encryptPassword(content.getBytes());
			encodedEncrypted = com.obbenor.security.provider.SCIUtil.encode(encryptedContent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return encodedEncrypted;
	}

	/**
	 * The URL and user name are encrypted here and prefixed {ENC}.
	 * updateAdminCenterWebConfigAuthPassword expects a value that is already prefixed, and the
	 * driver and dialect are stored as plain text.
	 */
	public static void updateAdminCenterWebConfigUrl(String jdbcUrl) {
		ACConfigurator.updateAdminCenterWebConfig("spring.datasource.url", "{ENC}" + encrypt(jdbcUrl));
	}

	public static void updateAdminCenterWebConfigAuthUserId(String userId) {
		ACConfigurator.updateAdminCenterWebConfig("spring.datasource.username", "{ENC}" + encrypt(userId));
	}

	public static void updateAdminCenterWebConfigAuthPassword(String password) {
		ACConfigurator.updateAdminCenterWebConfig("spring.datasource.password", password);
	}

	public static void updateAdminCenterWebConfigDriver(String jdbcDriver) {
		ACConfigurator.updateAdminCenterWebConfig("spring.datasource.driverClassName", jdbcDriver);
	}

	public static void updateAdminCenterWebConfigDialect(String dialect) {
		ACConfigurator.updateAdminCenterWebConfig("spring.jpa.hibernate.dialect", dialect);
	}

	/**
	 * Failures print an error, are logged, and set InstallationInfo.COGNOS_CONFIGURATION_DB_SSL to
	 * "false" instead of stopping configuration.
	 */
	private void importCertificateToSCCJRETruststore() {
		try {
			importCertificateToCognosJRETruststore();
		} catch (Throwable t) {
			InstallUtil
					.p("ERROR: Unable to import the database server truststore into the IBM Control Center JRE truststore.");
			logger.error(t);
			InstallationInfo.setProperty(InstallationInfo.COGNOS_CONFIGURATION_DB_SSL, "false");
		}
	}

	/**
	 * Copies each trusted certificate from the truststore named in KeyStoreTrustStoreConfig.xml
	 * into the bundled JRE cacerts, creating an empty store first if that file is missing. Entries
	 * keep their source alias, so an existing trusted entry with the same alias is replaced.
	 */
	private void importCertificateToCognosJRETruststore() throws Throwable {
		String javaTruststoreLocation = getJavaTrustStoreLocation();
		File f = new File(javaTruststoreLocation);

		// If the java truststore doesn't exist, create it.//
		if (!f.exists()) {
			KeyStore destKS = ClientKeystoreUtil.createKeyStore(KeyStore.getDefaultType());
			FileOutputStream os = new FileOutputStream(f);
			destKS.store(os, DEFAULT_JAVA_TRUSTSTORE_PWD.toCharArray());
			os.close();
		}
		// Load the java truststore and the DB server truststore //
		logger.info("Loading the DB server truststore into the SCC JRE truststore.");
		FileInputStream in = new FileInputStream(javaTruststoreLocation);
		KeyStore destKS = KeyStore.getInstance(KeyStore.getDefaultType());
		try {
			destKS.load(in, DEFAULT_JAVA_TRUSTSTORE_PWD.toCharArray());
		} finally {
			in.close();
		}

		KeyStore sourceKS = KeyStore.getInstance(KeyStore.getDefaultType());
		KeyStoreTrustStoreConfig keyStoreTrustStoreConfig = getKeyStoreTrustStoreConfig();
		FileInputStream certIn = new FileInputStream(keyStoreTrustStoreConfig.getTrustStore());
		try {
			sourceKS.load(certIn, keyStoreTrustStoreConfig.getTrustStorePass().toCharArray());
		} finally {
			certIn.close();
		}

		// Copy the trusted certificates of the DB server truststore //
		PKIXParameters parameters = new PKIXParameters(sourceKS);
		// PKIXParameters collects the trusted-certificate entries as trust anchors and throws if
		// the source store has none; importCertificateToSCCJRETruststore catches that.
		Iterator<TrustAnchor> trustAnchorIterator = parameters.getTrustAnchors().iterator();

		while (trustAnchorIterator.hasNext()) {
			TrustAnchor trustAnchor = trustAnchorIterator.next();
			X509Certificate cert = trustAnchor.getTrustedCert();

			destKS.setCertificateEntry(sourceKS.getCertificateAlias(cert), cert);
		}

		String msg1 = "Importing the DB server truststore ..." + javaTruststoreLocation;
		logger.info(msg1);

		FileOutputStream out = new FileOutputStream(javaTruststoreLocation);
		try {
			destKS.store(out, DEFAULT_JAVA_TRUSTSTORE_PWD.toCharArray());
		} finally {
			out.close();
		}
	}

	/**
	 * Example: CONFIG_DIR /opt/app/conf gives /opt/app/conf/../jre/lib/security/cacerts.
	 */
	private String getJavaTrustStoreLocation() {
		return CONFIG_DIR_VALUE + Constants.FILE_SEP + ".." + Constants.FILE_SEP + "jre" + Constants.FILE_SEP + "lib"
				+ Constants.FILE_SEP + "security" + Constants.FILE_SEP + "cacerts";
	}

	/**
	 * Loads KeyStoreTrustStoreConfig.xml from CONFIG_DIR and initializes it, so that getTrustStore
	 * and getTrustStorePass return the truststore file and its password.
	 */
	private KeyStoreTrustStoreConfig getKeyStoreTrustStoreConfig() throws Exception {
		String keyStoreTrustStoreFileName = "KeyStoreTrustStoreConfig.xml";
		String keyStoreTrustStoreFilePath = CONFIG_DIR_VALUE + Constants.FILE_SEP + keyStoreTrustStoreFileName;
		KeyStoreTrustStoreConfig trustStoreConfig = new KeyStoreTrustStoreConfig(keyStoreTrustStoreFilePath);
		trustStoreConfig.initialize();

		return trustStoreConfig;
	}

	private String buildConnectionURLForMSSQLServer2000(String prefix) {
		String newUrl = prefix + dbHostName;
		newUrl += ":" + dbPort;
		if (null != database) {
			newUrl += ";Databasename=" + database;
		}
		return newUrl;

	}

	private String buildConnectionURLForMSSQLServer2005(String prefix) {
		String newUrl;
		int semicolonLoc = dbHostName.indexOf(HOSTNAME_SEP);

		if (semicolonLoc >= 0) {
			String actualHostName = dbHostName.substring(0, semicolonLoc);
			String instanceName = dbHostName.substring(semicolonLoc + 1);
			newUrl = prefix + actualHostName;
			// Only put the port in the URL if it is not the default port.
			if (dbPort.compareTo(DEFAULT_PORT_MSSQL) != 0) {
				newUrl += ":" + dbPort;
			}
			newUrl += ";instanceName=" + instanceName;
			newUrl += ";Databasename=" + database;
		} else {
			newUrl = prefix + dbHostName;
			newUrl += ":" + dbPort;
			newUrl += ";Databasename=" + database;
		}

		// MSSQL globalization
		if (!Boolean.valueOf(supportGlobalInMSSQL)) {
			// Boolean.valueOf is true only for "true" in any case, so "false", "N" or null reach
			// this line and add SendStringParametersAsUnicode=false.
			newUrl += ";SendStringParametersAsUnicode=false";
		}

		// SSL adds encrypt=true and imports the server certificates into the JRE truststore.
		if (dbSSL != null && dbSSL.equalsIgnoreCase("Y")) {
			newUrl += ";encrypt=true";
			importCertificateToSCCJRETruststore();
		}
		return newUrl;
	}

	/**
	 * Resolves the file under the system services directory, records it in pathToJdbcFile, and
	 * halts when the file is missing or blank. An IOException is logged and rethrown.
	 */
	private String readConfigFile() throws Exception {

		logger.info("Reading config file...");
		StringBuffer serviceXML = null;

		pathToJdbcFile = ConfigMgr.getInstance().getSystemServicesDirectoryName() + Constants.FILE_SEP
				+ jdbcConfigFile;
		File configFile = new File(pathToJdbcFile);

		if (!configFile.exists()) {
			String errMsg = "Configuration file (" + jdbcConfigFile + ") not found in this ("
					+ ConfigMgr.getInstance().getSystemServicesDirectoryName() + ") directory: ";
			errMsg += LINE_SEP;
			errMsg += " Error code : InstallErrorCodeList." + InstallErrorCodeList.DB_PARMS_CONFIG_FILE_NOT_FOUND;

			logger.error(errMsg);

			InstallUtil.halt(errMsg, null, InstallErrorCodeList.DB_PARMS_CONFIG_FILE_NOT_FOUND);
		}

		try {
			serviceXML = FileUtil.readFile(configFile);

			if (null == serviceXML || serviceXML.toString().trim().equals("")) {
				String msg3 = "Content of JDBC Configuration file is empty ";
				msg3 += LINE_SEP;
				msg3 += "Error code: InstallErrorCodeList." + InstallErrorCodeList.DB_PARMS_CONFIG_FILE_EMPTY;

				logger.error(msg3);
				InstallUtil.halt(msg3, null, InstallErrorCodeList.DB_PARMS_CONFIG_FILE_EMPTY);
			}
		} catch (IOException e) {
			logger.error(e);
			throw e;
		}
		logger.info("Reading config file done ...");

		return serviceXML.toString();
	}

	/**
	 * Shows the stored values and returns true when the user chooses Y and confirms it.
	 * FORCE_CONFIG_STEPS, set for an imported configuration, forces true without asking. Only a Y
	 * or N answer reaches the confirmation, and a null read returns false.
	 */
	private boolean overrideDbConnParms() {
		boolean override = false;

		InstallUtil.BL();
		InstallUtil.p("Database connection parameters are already defined for this installation.");
		InstallUtil.BL();

		List<String> prevValues = getPreviousValues();

		Iterator<String> itr = prevValues.iterator();
		while (itr.hasNext()) {
			InstallUtil.p(itr.next());
		}

		InstallUtil.BL();

		if (InstallationInfo.isTrue(InstallationInfo.FORCE_CONFIG_STEPS)) {
			InstallUtil
					.p("Because this is an imported configuration, existing database connection parameters must be reviewed and reconfigured.");
			InstallUtil.BL();
			override = true;
		} else {
			String ans = "N";
			String userInput = "N";
			while (!ans.equalsIgnoreCase("Y")) {

				InstallUtil.prompt("Do you want to provide new database connection parameters? (Y/N)");
				userInput = InstallUtil.readString();
				if (null == userInput) {
					return false;
				}

				if (userInput.compareToIgnoreCase("Y") != 0 && userInput.compareToIgnoreCase("N") != 0) {
					continue;
				}

				ans = InstallUtil.promptAreYouSure();
			}

			if (userInput.equalsIgnoreCase("Y")) {
				override = true;
			} else {
				override = false;
			}
		}

		return override;
	}

	public boolean isStagingInUse() {
		boolean isInUse = false;
		isInUse = true;
		boolean isConfigAlreadyDone = InstallationInfo.isDone(isConfigDone);
		String stagingDBHost = InstallationInfo.getProperty(InstallationInfo.STAGING_CCENTER_DBHOST);
		if ((isStagingConfig && stagingDBHost != null && stagingDBHost.equals("0.0.0.0"))
				|| (isStagingConfig && !isConfigAlreadyDone)) {
			isInUse = false;
		}
		return isInUse;
	}

	/**
	 * Asks until a Y or N answer is confirmed with promptAreYouSure; the last such answer decides.
	 */
	private boolean wantToEnableStaging() {
		boolean enableStaging = false;

		InstallUtil.BL();

		String ans = "N";
		String userInput = "N";
		while (!ans.equalsIgnoreCase("Y")) {

			InstallUtil.prompt("Do you want to configure a staging database? (Y/N)");
			userInput = InstallUtil.readString();

			if (userInput.compareToIgnoreCase("Y") != 0 && userInput.compareToIgnoreCase("N") != 0) {
				continue;
			}

			ans = InstallUtil.promptAreYouSure();
		}

		if (userInput.equalsIgnoreCase("Y")) {
			enableStaging = true;
		} else {
			enableStaging = false;
		}

		return enableStaging;
	}

	/**
	 * Maps any recognized spelling to its JdbcConfiguration constant, for example the lowercased
	 * "db2" from config(String[]) back to JdbcConfiguration.DB2. Unknown types are returned
	 * unchanged.
	 */
	String makeRightCase(String db) {
		if (JdbcConfiguration.isMY_SQL(db)) {
			return JdbcConfiguration.MY_SQL;
		} else if (JdbcConfiguration.isDB2(db)) {
			return JdbcConfiguration.DB2;
		} else if (JdbcConfiguration.isDB2zOS(db)) {
			return JdbcConfiguration.DB2_OS390;
		} else if (JdbcConfiguration.isOracle(db)) {
			return JdbcConfiguration.ORACLE;
		} else if (JdbcConfiguration.isMSSQL(db)) {
			return JdbcConfiguration.MSSQL;
		} else if (JdbcConfiguration.isDerby(db)) {
			return JdbcConfiguration.DERBY;
		}
		return db;
	}

	/**
	 * Case-insensitive comparison after trimming, so " db1 " equals "DB1"; null equals only null.
	 */
	private static boolean isStringEquivalent(String string1, String string2) {
		// Equivalent if both null
		if (string1 == null && string2 == null) {
			return true;
		}

		// Because its not the case that both are null, one or the other
		// being null is enough to say they are not equivalent.
		if (string1 == null) {
			return false;
		}
		if (string2 == null) {
			return false;
		}

		return string1.toUpperCase().trim().equals(string2.toUpperCase().trim());
	}

	/**
	 * Splits on ';', then upper-cases and trims each item. Duplicates collapse, so "a;A" gives one
	 * element.
	 */
	private static Set<String> getSet(String list) {
		String[] array = list.split(";");
		for (int i = 0; i < array.length; i++) {
			array[i] = array[i].toUpperCase().trim();
		}

		return new HashSet<String>(Arrays.asList(array));
	}

	/**
	 * Compares ';' lists as sets, ignoring order: "h1; H2" equals "h2;h1", and "a;a" equals "a". A
	 * null on either side falls back to isStringEquivalent.
	 */
	private static boolean isListEquivalent(String list1, String list2) {
		if (list1 == null || list2 == null) {
			return isStringEquivalent(list1, list2);
		}

		Set<String> set1 = getSet(list1);
		Set<String> set2 = getSet(list2);

		if (set1.size() != set2.size()) {
			return false;
		}

		set1.removeAll(set2);
		return set1.size() == 0;
	}

	private static boolean isDbHostEqual(String host1, String host2) {
		return isListEquivalent(host1, host2);
	}

	private static boolean isDbPortEqual(String port1, String port2) {
		return isListEquivalent(port1, port2);
	}

	private static boolean isDbUserEqual(String user1, String user2) {
		return isStringEquivalent(user1, user2);
	}

	private static boolean isDbLocEqual(String dbLoc1, String dbLoc2) {
		return isStringEquivalent(dbLoc1, dbLoc2);
	}

	/**
	 * For staging only, compares the entered values with the production file. For DB2 z/OS it is a
	 * clash when host, port, user and location all match; for other types, when host, port,
	 * database and user match. A clash halts the install, while an error such as an unreadable
	 * production file is only logged.
	 */
	private void checkStagingDbConfigOptions(String dbHostName, String port, String db, String user, String dbLoc) {
		if (isStagingConfig) {
			// Make sure staging db and production db are different.
			try {
				JdbcConfiguration jdbcConfig = getProductionJdbcConfig();
				if (JdbcConfiguration.isDB2zOS(jdbcConfig.getDbType())) {
					if (isDbHostEqual(jdbcConfig.getDbHost(), dbHostName)
							&& isDbPortEqual(jdbcConfig.getDbPort(), port)
							&& isDbUserEqual(jdbcConfig.getUser(), user)
							&& isDbLocEqual(jdbcConfig.getDbLoc(), dbLoc)) {
						String msg1 = "For DB2 z/OS the User ID and DB Location cannot be the same for both the production and staging DB.";
						String msg2 = "The User ID or Location must be different for each database.";
						Exception ex = new Exception(msg1 + "\n" + msg2);
						InstallUtil.halt("Error while configuring Staging DB connection ....", ex, 0);
					}
				} else {
					if (isDbHostEqual(jdbcConfig.getDbHost(), dbHostName)
							&& isDbPortEqual(jdbcConfig.getDbPort(), port)
							&& isStringEquivalent(jdbcConfig.getDatabase(), db)
							&& isDbUserEqual(jdbcConfig.getUser(), user)) {
						Exception ex = new Exception("Staging DB cannot be the same as Production DB");
						InstallUtil.halt("Error while configuring Staging DB connection ....", ex, 0);
					}
				}
			} catch (Throwable t) {
				logger.error(t);
			}
		}
	}

	/**
	 * Returns null when the production file cannot be loaded; callers test for null or catch the
	 * resulting exception.
	 */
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
	 * Static so other classes can load the staging file; returns null when the file cannot be
	 * loaded.
	 */
	public static JdbcConfiguration getStagingJdbcConfig() {
		String configFileName = JDBCService.getConfigFileName(JDBCConstants.JDBC_STAGING_CONFIG_FILE);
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
	 * Runs on a re-run that keeps the old values. It checks for schema changes (console production
	 * only), imports certificates when production is secure, and halts when the saved staging
	 * config names the production database. When either file is missing the comparison is skipped,
	 * which is only logged.
	 */
	private void checkDBConfigurations() {
		try {
			if (isStagingConfig == false && CONSOLE_INSTALL
					&& System.getProperty("DO_NOT_CHECK_SCHEMA_CHANGE") == null) {
				logger.info("Checking if there is a schema change...");
				// Check if there is schema change..
				boolean schemaChange = checkIfSchemaChange();
				if (schemaChange) {
					Installer installer = new Installer();
					installer.checkIfEventProcessorsAreActive(MSG_NO_SCHEMA_CHANGE_WHEN_EVENT_PROCESSORS_ACTIVE);
				}
			}

			logger.info("Checking if Production and Staging DB are the same...");
			logger.info("Loading Production JDBC Config info ...");

			// Make sure staging db and production db are different.
			JdbcConfiguration productionJdbcConfig = getProductionJdbcConfig();

			logger.info("Loading Staging JDBC Config info ...");

			JdbcConfiguration stagingJdbcConfig = getStagingJdbcConfig();
			if (productionJdbcConfig != null && productionJdbcConfig.isSecure()) {
				importCertificateToSCCJRETruststore();
			}

			if (stagingJdbcConfig != null && productionJdbcConfig != null) {

				if (JdbcConfiguration.isDB2zOS(productionJdbcConfig.getDbType())) {
					if (isDbHostEqual(productionJdbcConfig.getDbHost(), stagingJdbcConfig.getDbHost())
							&& isDbPortEqual(productionJdbcConfig.getDbPort(), stagingJdbcConfig.getDbPort())
							&& isDbUserEqual(productionJdbcConfig.getUser(), stagingJdbcConfig.getUser())
							&& isDbLocEqual(productionJdbcConfig.getDbLoc(), stagingJdbcConfig.getDbLoc())) {
						String msg1 = "For DB2 z/OS the User ID and DB Location cannot be the same for both the production and staging DB.";
						String msg2 = "The User ID or Location must be different for each database.";
						Exception ex = new Exception(msg1 + "\n" + msg2);
						InstallUtil.halt("Error while configuring Staging DB connection ....", ex, 0);
					}
				} else {
					if (isDbHostEqual(productionJdbcConfig.getDbHost(), stagingJdbcConfig.getDbHost())
							&& isDbPortEqual(productionJdbcConfig.getDbPort(), stagingJdbcConfig.getDbPort())
							&& isStringEquivalent(productionJdbcConfig.getDatabase(),
									stagingJdbcConfig.getDatabase())
							&& isDbUserEqual(productionJdbcConfig.getUser(), stagingJdbcConfig.getUser())) {
						Exception ex = new Exception("Staging DB cannot be the same as Production DB");
						InstallUtil.halt("Error while configuring Staging DB connection ....", ex, 0);
					}
				}
			} else {
				logger.info("Not able to compare.Production JDBC Info =" + productionJdbcConfig
						+ ", Staging JDBC Info = " + stagingJdbcConfig);
			}
		} catch (Throwable t) {
			logger.error(t);
		}
	}

	private void checkForDefaultUserExistenceInDB() {
	}

	public boolean isOracleSCAN() {
		return isOracleSCAN;
	}

	public void setOracleSCAN(boolean isOracleSCAN) {
		this.isOracleSCAN = isOracleSCAN;
	}

	/**
	 * Message of the last failure recorded by the X_PROPERTY readers, or null.
	 */
	public String getStatusMessage() {
		return statusMessage;
	}

	/**
	 * Serializes the DOM to text with a default identity Transformer.
	 */
	private String getXmlFromDoc(Document doc) throws TransformerException {
		DOMSource domSource = new DOMSource(doc);
		StringWriter writer = new StringWriter();
		StreamResult result = new StreamResult(writer);
		TransformerFactory tf = TransformerFactory.newInstance();
		Transformer transformer = tf.newTransformer();
		transformer.transform(domSource, result);
		return writer.toString();
	}

	/**
	 * True when CC_FILES has a JDBCService.xml row under ../conf/services/system. The table name
	 * is not schema-qualified here, unlike the other lookups, and the connection stays open for
	 * the caller.
	 */
	public boolean isJDBCServiceInDatabase(Connection sqlConnection) throws Exception {
		boolean found = false;

		String cc61Table = "CC_FILES";

		ResultSet rs = null;
		try {
			if (doesTableExistInDB(sqlConnection, cc61Table, database)) {
				String ccfileSelectSql = "SELECT CONTENT, CONTENT_CLOB FROM CC_FILES WHERE"
						+ " FILE_NAME = 'JDBCService.xml' AND FILE_PATH = '../conf/services/system'";
				PreparedStatement psmt = sqlConnection.prepareStatement(ccfileSelectSql);
				rs = psmt.executeQuery();

				if (rs != null && rs.next()) {
					found = true;
				}
			}
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException sqle) {
					logger.warn("Error while closing ResultSet ", sqle);
				}
			}
		}

		return found;
	}

	/**
	 * Stores the rewritten JDBC XML in CC_FILES, updating the row when one exists and otherwise
	 * inserting if the table exists. Text longer than 4000 characters goes to CONTENT_CLOB with
	 * CONTENT null, and shorter text the reverse, so 5200 characters uses the CLOB column. The
	 * connection is committed when auto-commit is off, then closed.
	 */
	public void updateOrCreateJDBCServiceInDatabase() throws Exception {

		String ccfileUpdateSql = "UPDATE CC_FILES SET CONTENT= ?, CONTENT_CLOB = ? WHERE FILE_NAME = 'JDBCService.xml' AND FILE_PATH = '../conf/services/system'";

		String ccfileInsertSql = "INSERT INTO CC_FILES (FILE_PATH, FILE_NAME, CONTENT, CONTENT_CLOB)"
				+ " VALUES ('../conf/services/system','JDBCService.xml',?,?)";

		String cc61Table = "CC_FILES";

		DBConn con = new DBConn(dbType, dbHostName, dbPort, dbUser, dbPassword, database, location, dbSSL);
		if (isOracleSCAN()) {
			con.setOracleSCAN(true);
		}

		Connection sqlConnection = con.getConnection();

		// Requires updateServicce to have set configuration first, because that document is what
		// gets stored.
		String jdbcXml = getXmlFromDoc(configuration);

		try {
			if (isJDBCServiceInDatabase(sqlConnection)) {
				if (jdbcXml.length() > 4000) {
					JDBCUtil.executePreparedStatementUpdate(sqlConnection, ccfileUpdateSql, false, new Object[] {
							null, jdbcXml });
				} else {
					JDBCUtil.executePreparedStatementUpdate(sqlConnection, ccfileUpdateSql, false, new Object[] {
							jdbcXml, null });

				}
			} else {
				if (doesTableExistInDB(sqlConnection, cc61Table, database)) {
					if (jdbcXml.length() > 4000) {
						JDBCUtil.executePreparedStatementUpdate(sqlConnection, ccfileInsertSql, false, new Object[] {
								null, jdbcXml });
					} else {
						JDBCUtil.executePreparedStatementUpdate(sqlConnection, ccfileInsertSql, false, new Object[] {
								jdbcXml, null });
					}
				}
			}
		} finally {
			if (sqlConnection != null) {
				try {
					if (sqlConnection.getAutoCommit() == false) {
						sqlConnection.commit();
					}
				} catch (SQLException sqle) {
					logger.warn("Error doing commit of DB Connection information ", sqle);
				}
				try {
					sqlConnection.close();
				} catch (SQLException sqle) {
					logger.warn("Error while closing connection", sqle);
				}
			}
		}
	}

}
