/*
 * Holds the settings of one JDBC data source that are read from an XML service file, and turns
 * them into a driver class name and a connection URL for the configured database type.
 * initialize() reads the file into configXml and then parses it into a shared DOM (configuration)
 * and a CachedXPathHelper. updateUrl(), decryptPassword() and writeToDisk() all change that same
 * DOM, so parsing must come first. Callers can then rebuild the URL, clamp the pool sizes with
 * adjustParms(), probe the database with the test overloads, and call save(), which encrypts the
 * password back into the DOM and writes it to disk.
 */
package com.obbenor.scc.agent.services.jdbc;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.KeyStoreTrustStoreConfig;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.services.security.PasswordHelper;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.ServiceConfigurationException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.security.provider.SCIUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.sql.DataSource;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class JdbcConfiguration
{
    /**
     * Static, so the constructor that takes a Logger swaps the logger for every instance of the
     * class, not only the new one.
     */
    private static Logger logger = Logger.Factory
    .getLogger(JdbcConfiguration.class);

    public static String TRUE = "true";

    public static String FALSE = "false";

    public static final String JDBC_CONFIG_FILE = "JDBCService.xml";

    public static String MY_SQL = JDBCConstants.MY_SQL;

    public static String ORACLE = JDBCConstants.ORACLE;

    public static String DB2 = JDBCConstants.DB2;

    public static String MSSQL = JDBCConstants.MSSQL;

    public static String DB2_OS390 = JDBCConstants.DB2_OS390;

    public static String DERBY = JDBCConstants.DERBY;
    
    /**
     * Prompt text naming five types; Derby is accepted by the validation list below but not named
     * here.
     */
    public static String DB_TYPE_PROMPT = DB2 + " or " + DB2_OS390 + " or " + ORACLE + " or " + MSSQL + " or " + MY_SQL;
    
    /**
     * Holds each type name both as declared and upper-cased. validateDbType upper-cases the
     * configured value before its lookup, so a value written in any letter case matches the
     * upper-cased entry.
     */
    public static List DB_TYPE_VALIDATION_LIST = new ArrayList();
    static
    {
        DB_TYPE_VALIDATION_LIST.add(MY_SQL.toUpperCase());
        DB_TYPE_VALIDATION_LIST.add(ORACLE.toUpperCase());
        DB_TYPE_VALIDATION_LIST.add(DB2.toUpperCase());
        DB_TYPE_VALIDATION_LIST.add(MSSQL.toUpperCase());
        DB_TYPE_VALIDATION_LIST.add(DB2_OS390.toUpperCase());
        DB_TYPE_VALIDATION_LIST.add(MY_SQL);
        DB_TYPE_VALIDATION_LIST.add(ORACLE);
        DB_TYPE_VALIDATION_LIST.add(DB2);
        DB_TYPE_VALIDATION_LIST.add(MSSQL);
        DB_TYPE_VALIDATION_LIST.add(DB2_OS390);
        DB_TYPE_VALIDATION_LIST.add(DERBY);
        DB_TYPE_VALIDATION_LIST.add(DERBY.toUpperCase());
    }

    /**
     * Driver class names that deriveDbUrl stores in drivers for the MySQL, Oracle, SQL Server and
     * DB2 branches.
     */
    public static final String MYSQL_DRIVER = "com.mysql.jdbc.Driver";

    public static final String ORALCE_DRIVER = "oracle.jdbc.OracleDriver";

    public static final String MSSQL_JDBC_4_X_DRIVER_CLASS_NAME = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
    public static final String DB2_UDB_DRIVER = "com.ibm.db2.jcc.DB2Driver";
    public static final String DEBY_DRIVER = "org.apache.derby.jdbc.ClientDriver";
    /**
     * The package-level fields below are filled by parseConfigDef from the XML and read through
     * the getters.
     */
    String poolName = null;

    public static String DEFAULT_POOLNAME = "default";
    String url = null;

    String drivers = null;

    String database = null;

    String user = null;

    String password = null;

    int poolSize = 0;

    /**
     * This default and the next only last until parseConfigDef assigns both fields, which it does
     * whenever parsing gets that far.
     */
    int noOfRetries = 1;

    int retryInterval = 1;
    
    public static int DEFAULT_POOL_SIZE=16;

    int maxSize = 0;

    int initSize = 0;

    int expiry = 0;

    String validator = null;

    /**
     * Kept exactly as written in the XML; deriveDbUrl compares it upper-cased, while isMysql
     * compares it exactly.
     */
    String dbType = null;

    String dbPort;

    String dbHost;
    
    String dbLoc;
    
    String serviceId;

    int dbTimeout;
    
    /**
     * "Y" or "N", inferred in parseConfigDef from options in the URL rather than read from its own
     * element.
     */
    String dbSSL;
    
    String dbObjectsOwner;

    boolean cache;
    
    boolean dynamicConnections;

    /**
     * Parsed service document shared by the URL update, the password decryption and the disk
     * write; each of them changes it in place.
     */
    private Document configuration = null;

    private String configDir = null;

    private String configFileName = null;

    /**
     * Raw file text at first; after the password is decrypted it is replaced by the serialized
     * DOM, which then carries the clear password.
     */
    private String configXml = null;
    
    /**
     * Built over configuration in parseConfigDef and reused by updateUrl, so updateUrl needs a
     * prior parse.
     */
    private CachedXPathHelper xpathHelper;
    
    /**
     * Set when the configured DB host is 0.0.0.0. The password is then not
     * decrypted and parse errors are only logged as warnings.
     */
    private boolean overrideDB = false;

    /**
     * Construct a JdbcConfiguration attached to the specified configDirectory
     * and configuration file.
     * 
     * @param configDirectory
     * @param fullPathToFile
     */
    public JdbcConfiguration(String configDirectory, String fullPathToFile)
    {
        this.configDir = configDirectory;
        this.configFileName = fullPathToFile;
    }

    /**
     * Leaves configDir null; only the file path is needed to load and save.
     */
    public JdbcConfiguration(String fullPathToFile)
    {
        this.configFileName = fullPathToFile;
    }

    public JdbcConfiguration(String fullPathToFile, Logger log)
    {
        this.configFileName = fullPathToFile;
        // Replaces the shared static logger.
        logger = log;
    }

    /**
     * load must run before parse because parse reads the configXml that load sets; errors from
     * either propagate unchanged.
     */
    void initialize() throws ServiceConfigurationException
    {
        load();
        parse();
    }

    private void load() throws ServiceConfigurationException
    {
        boolean decryptPassword = true;
        configXml = readConfigFile();
    }

    private void parse() throws ServiceConfigurationException
    {
        // Parsing through initialize always decrypts the stored password.
        parseConfigDef(this.configXml, true);
    }

    String getConfigXml()
    {
        return this.configXml;
    }

    /**
     * Parses the JDBC service XML and sets the connection parameters from it.
     * 
     * @param aXml
     * @throws ServiceConfigurationException
     *             Thrown if the configuration cannot be parsed
     */
    void parseConfigDef(String aXml, boolean decryptPassword)
    throws ServiceConfigurationException
    {
        try
        {
            // Any failure from here to the end of the try, including runtime errors, is handled by
            // the Throwable catch at the bottom.
            configuration = XMLUtil.getDocument(aXml);
            xpathHelper = new CachedXPathHelper(configuration);
            
            serviceId = JdbcConfigurationHelper.parseForServiceId(xpathHelper);
            dbHost = JdbcConfigurationHelper.parseForDbHost(xpathHelper);
            
            // Set before the remaining fields are read, so that every later failure is downgraded
            // to a warning for this placeholder host.
            if(null != dbHost && dbHost.equals("0.0.0.0"))
            {
                overrideDB = true;
            }
            poolName = JdbcConfigurationHelper.parseForPoolName(xpathHelper);
            dbType = JdbcConfigurationHelper.parseForDbType(xpathHelper);
            
            // Throws when the type is null or unknown. In override mode the exception is only
            // logged, and every field after this point stays unset.
            validateDbType();
            drivers = JdbcConfigurationHelper.parseForDrivers(xpathHelper);
            database = JdbcConfigurationHelper.parseForDbName(xpathHelper);
            user = JdbcConfigurationHelper.parseForUser(xpathHelper);
            dbObjectsOwner = JdbcConfigurationHelper.parseForDbObjectsOwner(xpathHelper);
            // A process-wide system property, set only when the owner is non-blank; otherwise any
            // earlier value stays in place.
            if ((dbObjectsOwner != null) && (dbObjectsOwner.trim().length() > 0))
            {             
                System.setProperty("DB_OBJECTS_OWNER", dbObjectsOwner);
            }
            String pword = JdbcConfigurationHelper.parseForPassword(xpathHelper);

            // With a null host or in override mode, password keeps its previous value, null on
            // first parse.
            if(null != dbHost && !overrideDB)
            {
                decryptPassword(decryptPassword, xpathHelper, pword);
            }

            poolSize = JdbcConfigurationHelper.parseForPoolSize(xpathHelper);
            noOfRetries = JdbcConfigurationHelper.parseForNoOfRetries(xpathHelper);

            retryInterval = JdbcConfigurationHelper.parseForRetryInterval(xpathHelper);
            dbTimeout = JdbcConfigurationHelper.parseForDbTimeout(xpathHelper);
            // The helper receives poolSize, so poolSize must be parsed before it.
            maxSize = JdbcConfigurationHelper.parseForMaxPoolSize(xpathHelper, poolSize);

            initSize = JdbcConfigurationHelper.parseForInitalPoolSize(xpathHelper);
            // -1 means "same as pool size": with poolSize 10, initSize becomes 10.
            if (this.initSize == -1)
                this.initSize = poolSize;

            expiry = JdbcConfigurationHelper.parseForExpiry(xpathHelper);
            validator =JdbcConfigurationHelper.parseForValidatorClass(xpathHelper);

            cache = JdbcConfigurationHelper.parseForCacheVal(xpathHelper);
            try
            {
                // A bad or missing port is rethrown unless override mode is on; in that case
                // dbPort stays null and parsing continues.
                dbPort = JdbcConfigurationHelper.parseForDbPort(xpathHelper);
            }
            catch(Exception e)
            {
                if(!overrideDB)
                {
                    throw e;
                }
            }

            // Taken as stored; updateUrl may later rebuild it from host, port and SSL.
            url =JdbcConfigurationHelper.parseForUrl(xpathHelper);

            dbLoc = JdbcConfigurationHelper.parseForLoc(xpathHelper);
            
            // SSL is inferred from the options present in the URL
            if (url.indexOf("encrypt=true") > -1 || url.indexOf("PROTOCOL=TCPS") > -1 || url.indexOf("sslConnection=true") > -1)
            {
                // A URL containing "encrypt=true" (SQL Server), "PROTOCOL=TCPS" (Oracle) or
                // "sslConnection=true" (DB2) yields "Y". Those are the same markers deriveDbUrl
                // appends, so SSL survives a save and reload. A null url throws here and lands in
                // the outer catch.
                dbSSL = "Y";
                // TCPS also sets a process-wide system property that the Oracle driver reads.
                if (url.indexOf("PROTOCOL=TCPS") > -1)
                    System.setProperty("oracle.net.ssl_version","1.0");
            }
            else
            {
                dbSSL = "N";                        
            }
            
            dynamicConnections = JdbcConfigurationHelper.parseForDynamicConnectionsVal(xpathHelper);
            
        }
        catch (Throwable e)
        {
            // Outside override mode every failure is logged and wrapped; in override mode the
            // object is left partly filled.
            if(!overrideDB)
            {
                logger.error(e.toString());
                throw new ServiceConfigurationException(e);
            }
            else
            {
                logger.warn("Warning: Exception while parsing disabled DB connection configuration file :" + e.getMessage());
            }
        }
    }
    
    /**
     * Rebuilds url and drivers from the current host, port and SSL values, then mirrors url into
     * the DOM. configXml is not refreshed, so the change reaches disk only through save.
     */
    void updateUrl() throws ServiceConfigurationException
    {
        deriveDbUrl(this.dbPort, this.dbHost, this.dbSSL);
        
        updateUrlNode(xpathHelper);
    }

    private void updateUrlNode(CachedXPathHelper xPathHelper)
    throws DOMException
    {
        // When the service has no url element, a new one holding the URL text is appended under
        // the root; otherwise the matched node's value is replaced.
        Node oldUrlNode = xPathHelper.getNode("/service/url", configuration);
        if (null == oldUrlNode)
        {
            Element root = configuration.getDocumentElement();
            Element element=configuration.createElement("url");
            Text text = configuration.createTextNode(url);
            element.appendChild(text); 
            root.appendChild(element);
        }
        else
        {
            oldUrlNode.setNodeValue(this.url);
        }
    }

    private void deriveDbUrl(String dbPortNum, String dbHostname, String dbSSL)
    throws ServiceConfigurationException
    {
        // dbType must be set here; after a successful parse, validateDbType has already rejected a
        // null value.
        String lDbType = dbType.toUpperCase();
        if (isMY_SQL(lDbType))
        {
            url = "jdbc:mysql://" + dbHostname;
            url += (":" + dbPortNum);

            if (null != database)
                url += ("/" + database);
            // the Cognos temporary tables' inserts read their parameters' types (CognosServiceJdbcDAO)
            url += "?generateSimpleParameterMetadata=true";

            drivers = MYSQL_DRIVER;
        }
        else if (isOracle(lDbType))
        {
            // A host list separated by semicolons (not starting with one) becomes a multi-address
            // Oracle descriptor. That branch reads this.dbHost and this.dbPort, not the
            // parameters.
            if (dbHostname.indexOf(";") > 0)
            {
                String jdbcPrefix = "jdbc:oracle:thin:@(DESCRIPTION = ";
                String hostTemplate = "(ADDRESS = (PROTOCOL = TCP)(HOST = @host@)(PORT = @port@))";
                if (this.dbSSL != null && this.dbSSL.equalsIgnoreCase("Y"))
                {
                    // TCPS is chosen from the field dbSSL, not the parameter passed in.
                    hostTemplate = "(ADDRESS = (PROTOCOL=TCPS)(HOST = @host@)(PORT = @port@))";
                }
                String otherParms = "(LOAD_BALANCE = yes ) (CONNECT_DATA = (SERVER = DEDICATED) (SERVICE_NAME = @db_name@)  (FAILOVER_MODE = (TYPE = SELECT)(METHOD = BASIC) (RETRIES = 2) (DELAY = 5))))";
                String hosts[] = dbHost.split(";");
                String ports[] = dbPort.split(";");
                url = jdbcPrefix;
                
                String temp;
                for (int i=0; i <hosts.length; ++i)
                {
                    temp = hostTemplate.replaceAll("@host@", hosts[i]);
                    // Hosts with no matching port reuse the first port: hosts "a;b" with port "p"
                    // give two ADDRESS entries, both using p. replaceAll treats "$" and "\" in the
                    // replacement specially, so host and port values are substituted as regex
                    // replacement strings.
                    temp = temp.replaceAll("@port@", (i < ports.length) ? ports[i] : ports[0]);
                    url+=temp;
                }
                // database must be non-null here, because replaceAll does not accept a null
                // replacement.
                url+=otherParms.replaceAll("@db_name@", database);
                logger.info(url);
            }
            else
            {
                if (this.dbSSL != null && this.dbSSL.equalsIgnoreCase("Y")) {
                    // A single SSL host uses a one-address TCPS descriptor with SERVICE_NAME set
                    // to the database.
                    url = "jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS=(PROTOCOL=TCPS)(HOST="+dbHostname +")" +
                                                    "(PORT="+dbPortNum+"))(CONNECT_DATA=(SERVICE_NAME="+database+")))";
                }
                else {
                    // Plain thin form: host h, port p, database d give "jdbc:oracle:thin:@h:p:d".
                    url = "jdbc:oracle:thin:@" + dbHostname;
                    url += (":" + dbPortNum);
                    
                    if (null != database)
                        url += (":" + database);
                }
            }

            drivers = ORALCE_DRIVER;
        }
        else if (isDB2(lDbType))
        {
            url = "jdbc:db2://" + dbHostname;
            url += (":" + dbPortNum);

            if (null != database)
                url += ("/" + database);
            
            if (null != dbSSL && dbSSL.equalsIgnoreCase("Y"))
            {
                url += ":sslConnection=true;";
            }

            drivers = DB2_UDB_DRIVER;
        }
        else if (isDB2zOS(lDbType))
        {
            // Same as DB2, except that the location from dbLoc replaces the database name in the
            // path.
            url = "jdbc:db2://" + dbHostname;
            url += (":" + dbPortNum);

            if (null != dbLoc)
                url += ("/" + dbLoc);
            
            if (null != dbSSL && dbSSL.equalsIgnoreCase("Y"))
            {
                url += ":sslConnection=true;";
            }

            drivers = DB2_UDB_DRIVER;
        }
       
        else if (isMSSQL(lDbType))
        {
            
            String prefix =  "jdbc:microsoft:sqlserver://";
            String driver = MSSQL_JDBC_4_X_DRIVER_CLASS_NAME;
            JdbcDriverConfig driverConfig = null;
            try
            {
                // Fails unless JdbcDriverConfig reports at least one of the listed driver archives
                // as present; any failure, including from getInstance, is wrapped as a
                // ServiceConfigurationException.
                driverConfig = JdbcDriverConfig.getInstance();
                if(!driverConfig.driverFileExists("sqljdbc42.jar")
                && !driverConfig.driverFileExists("mssql-jdbc-6.2.2.jre7.jar")
                && !driverConfig.driverFileExists("mssql-jdbc-6.2.2.jre8.jar")
                && !driverConfig.driverFileExists("mssql-jdbc-6.4.0.jre7.jar")
                && !driverConfig.driverFileExists("mssql-jdbc-6.4.0.jre8.jar")
                && !driverConfig.driverFileExists("mssql-jdbc-6.4.0.jre9.jar")
                && !driverConfig.driverFileExists("mssql-jdbc-7.0.0.jre8.jar")
                && !driverConfig.driverFileExists("mssql-jdbc-7.0.0.jre10.jar")
               )
                    {
                    throw new RuntimeException("Unsupported driver file...");
                    }
            }
            catch(Throwable t)
            {
                throw new ServiceConfigurationException(t);
            }
           
            driver = MSSQL_JDBC_4_X_DRIVER_CLASS_NAME;                
            prefix = "jdbc:sqlserver://";                
            
                if(driver.equals(MSSQL_JDBC_4_X_DRIVER_CLASS_NAME))
                {
                    buildConnectionURLForMSSQLServer2005(dbPortNum, dbHostname, dbSSL, prefix);
                }
                else
                {
                    buildConnectionURLForMSSQLServer2000(dbPortNum, dbHostname, prefix);
                }
            
            drivers = driver;
        }
        else
        {
            // Derby passes validateDbType but has no branch here, so it reaches this exception.
            throw new ServiceConfigurationException("Unknown Database type...");
        }
    }
    private void buildConnectionURLForMSSQLServer2000(String dbPortNum, String dbHostname,
                    String prefix)
    {
        url = prefix + dbHostname;
        url += (":" + dbPortNum);

        if (null != database)
            url += (";Databasename=" + database);
    }

    private void buildConnectionURLForMSSQLServer2005(String dbPortNum, String dbHostname,
                    String dbSSL, String prefix)
    {
        int semicolonLoc = this.dbHost.indexOf(";");
        if (semicolonLoc >= 0) {
            String actualHostName = this.dbHost.substring(0,semicolonLoc);
            String instanceName = this.dbHost.substring(semicolonLoc+1);
            url = prefix + actualHostName;

            if (dbPortNum.equals("1433"))
                ;
            url += (":" + this.dbPort);
            
            url += ";instanceName="+instanceName;
        }
        else 
        {
            url = prefix + dbHostname;
            url += (":" + dbPortNum);
        }

        if (null != database)
            url += (";Databasename=" + database);
        
        // Unless the global property marks the database as Unicode, the driver is told
        // not to send string parameters as Unicode.
        
        if(!Boolean.valueOf(InstallationInfo.getProperty(InstallationInfo.CCENTER_MSSQL_GLOBAL)))
            url += ";sendStringParametersAsUnicode=false";
        
        // "encrypt=true" is appended last; parseConfigDef looks for this marker to set SSL to "Y"
        // on reload.
        if (null != dbSSL && dbSSL.equalsIgnoreCase("Y"))
        {
            url += ";encrypt=true";
        }
    }

    private void validateDbType() throws ServiceConfigurationException
    {
        // A null type maps to "", which is never in the list, so it is rejected with the message
        // below.
        String ucDbType = (dbType == null ? "" : dbType.toUpperCase());
        
        if (!DB_TYPE_VALIDATION_LIST.contains(ucDbType))
        {
            throw new ServiceConfigurationException(new EngineMessage("CJDB017E", dbType));
        }
    }

    /**
     * With decryption on, the plain password goes into the field and also replaces the
     * /service/password node, and configXml is re-serialized. After initialize, getConfigXml
     * therefore returns the clear password. With decryption off, the stored value is used as is.
     */
    private void decryptPassword(boolean decryptPassword,
                    CachedXPathHelper xPathHelper, String pword) throws IOException,
                    DOMException, AclException
    {
        if (decryptPassword)
        {
            try
            {
                password = new String(PasswordHelper.decryptPassword(pword,
                                true));
            }
            catch (Exception e)
            {
                // Any decryption failure surfaces as an AclException, which parseConfigDef then
                // wraps as a configuration error.
                throw new AclException(e);
            }

            Node encryptedPassword = xPathHelper.getNode("/service/password",
                            configuration);
            encryptedPassword.setNodeValue(password);
            configXml = XMLUtil.documentToString(configuration);
        }
        else
        {
            password = pword;
        }
    }

    public boolean isMysql()
    {
        // Exact, case-sensitive match against MY_SQL, unlike the upper-case checks in deriveDbUrl.
        return (this.dbType.equals(MY_SQL));
    }

    String getPoolName()
    {
        return this.poolName;
    }

    public String getDrivers()
    {
        return drivers;
    }

    public String getUrl()
    {
        return url;
    }

    public String getDatabase()
    {
        return database;
    }

    public String getUser()
    {
        return user;
    }

    public String getPassword()
    {
        return password;
    }

    int getPoolSize()
    {
        return poolSize;
    }

    int getMaxSize()
    {
        return maxSize;
    }

    int getInitSize()
    {
        return initSize;
    }

    int getExpiry()
    {
        return expiry;
    }

    /**
     * Get the class name or file path to the validator class
     * 
     * @return String
     */
    String getValidator()
    {
        return validator;
    }

    /**
     * Get the validator cache flag
     * 
     * @return boolean
     */
    boolean getCache()
    {
        return cache;
    }

    /**
     * The pool size is clamped first because every later check reads it. Example: poolSize 10,
     * maxSize 5 and initSize 20 become maxSize 10 and initSize 10, and the expiry then drops to 0
     * because max equals pool. A maxSize of 0 is left alone.
     */
    void adjustParms()
    {
        // Make sure the spec has meaningful parameter values
        // pool size must not be negative
        if (getPoolSize() < 0)
            poolSize = 0;

        // if max size is less than pool size
        if ((getMaxSize() > 0) && (getMaxSize() < getPoolSize()))
            maxSize = getPoolSize();

        // if init size is less than 0
        if (getInitSize() < 0)
            initSize = 0;
        else
        // init size is greater than pool size
        if (getInitSize() > getPoolSize())
            initSize = getPoolSize();

        if ((getExpiry() < 0) || (getMaxSize() == getPoolSize()))
            expiry = 0; // expiry not applicable
    }

    /**
     * These predicates delegate to JDBCUtil; isAnyDB2 accepts either DB2 variant.
     */
    public static boolean isDB2(String dbType) {return JDBCUtil.isDB2(dbType);}
    public boolean isDB2zOS() {return isDB2zOS(this.dbType);}
    public static boolean isDB2zOS(String dbType) {return JDBCUtil.isDB2zOS(dbType);}
    public static boolean isAnyDB2(String dbType) {return isDB2(dbType) || isDB2zOS(dbType);}
    public static boolean isMSSQL(String dbType) {return JDBCUtil.isMSSQL(dbType);}
    public static boolean isMY_SQL(String dbType) {return JDBCUtil.isMY_SQL(dbType);}
    public static boolean isDerby(String dbType) {return JDBCUtil.isDerby(dbType);}
    public static boolean isOracle(String dbType) {return JDBCUtil.isOracle(dbType);}
    
    private void initKeyStoreTrustStore() {
        

        ConfigMgr configManager = ConfigMgr.getInstance();
        // Looks for the key store / trust store file under the config root; when it is absent,
        // only an info message is logged.
        String file = configManager.getConfigDirRoot() + ConfigMgr.FILE_SEP 
                + KeyStoreTrustStoreConfig.FILE_NAME_OUT;
        File keyStoreTrustStoreConfigFile = new File(file);
        if(keyStoreTrustStoreConfigFile.exists()) {
            KeyStoreTrustStoreConfig keyStoreTrustStoreConfig = 
                new KeyStoreTrustStoreConfig(file);
            
            try {
                // initialize must come before the two setters. Any failure is only logged, so the
                // connection attempt that follows still runs.
                keyStoreTrustStoreConfig.initialize();
                keyStoreTrustStoreConfig.setSecureConstants();
                keyStoreTrustStoreConfig.setSecureVariables();
                
            } catch (Throwable ex) {
                String err1 = "Error while setting up Key Store " +
                " / Trust Store location. Error : " + ex.toString();
        
                logger.error(err1);
            }
        } else {
            logger.info("Key Store / Trust Store file(" + file + ") " +
                            "does not exist(not configured).");
          
        }
    }
    
    // testConnection
    boolean test(String aUrl, String aUser, String aPassword)
    {
        Connection con = null;
        boolean passwordUsed = false;
        try
        {
            if (aUser != null)
            {
                passwordUsed = true;
                Properties properties = new Properties();
                properties.put("user", aUser);
                properties.put("password", aPassword);
                // For Oracle over SSL the same ssl_version setting is also passed per connection.
                if(null != getSSL() && getSSL().equalsIgnoreCase("Y") && isOracle(getDbType()))
                properties.put("oracle.net.ssl_version","1.0");
                
                //
                // First make a call to initialize key store / trust store parameters
                //
                initKeyStoreTrustStore();

                logger.debug("Getting connection with URL and properties.... URL ="
                + url);
                con = DriverManager.getConnection(aUrl, properties);
            }
            else
            {
                logger.debug("Getting connection using URL alone.... URL ="
                + url);
                con = DriverManager.getConnection(aUrl);
            }

        }
        catch (SQLException ex)
        {
            logger.info("aUrl = " + aUrl);
            logger.info("url = " + url);
            logger.error("Exception, \"" + ex.toString()
                            + "\", occured. Using Password :" + passwordUsed);
            logger.equals(ex);
            return false;
        }

        if (con == null)
        {
            throw new RuntimeException(
            "Unable to get connection. Connection is null");
        }

        return test(con);

    }

    /**
     * A failure to obtain a connection from the data source counts as a failed test.
     */
    boolean test(DataSource ds)
    {
        try
        {
            return test(ds.getConnection());
        }
        catch (SQLException ex)
        {
            return false;
        }
    }

    /**
     * Returns true unless something other than an SQLException is thrown: metadata and warning
     * errors of the SQLException kind are only logged. A null connection throws a
     * NullPointerException at getMetaData and yields false. The connection is closed only on
     * success.
     */
    boolean test(Connection con)
    {

        boolean connectionSuccess = false;

        try
        {
            connectionSuccess = true;

            try
            {
                if ((con.getMetaData()) != null)
                {
                    logger.info("Connection successful with " + con.getMetaData().getDatabaseProductName());
                }
                else
                {
                    logger.info("Connection successful.");
                }

                SQLWarning warn;
                // Each chained driver warning is logged as CJDB013E; the warnings do not affect
                // the result.
                for (warn = con.getWarnings(); warn != null; warn = warn
                .getNextWarning())
                {
                    logger.warn(new EngineMessage("CJDB013E",  warn.getMessage()));
                }
            }
            catch (SQLException ingore)
            {
                logger.warn("It is warning only. Ignore: "  , ingore);
            }

        }
        catch (Throwable t)
        {
            logger.warn("It is warning only. Ignore:" , t);
            logger.debug(new EngineMessage("CJDB012E"), t);
            connectionSuccess = false;
        }

        if (connectionSuccess && null != con)
        {
            try
            {
                con.close();
            }
            catch (java.lang.Throwable t)
            {
                con = null;
                logger.warn("It is warning only. Ignore: " , t);
            }
        }
        return connectionSuccess;
    }

    /**
     * With a user set, it tries with credentials first and falls back to the URL alone, so it
     * returns true if either attempt works. Without a user, only the URL-only attempt runs.
     */
    boolean test()
    {
        if (user != null)
        {
            logger.debug("testing connection for " + url
            + " with user id and password.");
            if (test(url, user, password))
                return true;
        }

        logger.debug("testing connection for " + url
        + " without user id and password");
        return test(url, null, null);
    }

    void save() throws Exception
    {
        // Just write to disk.
        writeToDisk();
    }

    /**
     * Requires the file to exist already. The clear password is encrypted with PasswordHelper and
     * encoded with SCIUtil into the /service/password node. When that node is missing, a note goes
     * to stdout and the file is still written. FileWriter uses the platform default charset.
     */
    private void writeToDisk() throws Exception
    {
        File configFile = new File(configFileName);
        if (!configFile.exists())
        {
            throw new Exception("Configuration file (" + configFileName
            + ") not found.");
        }
        CachedXPathHelper xPathHelper = new CachedXPathHelper(configuration);

        if(null != password)
        {
            Node clearTextPassword = xPathHelper.getNode("/service/password", configuration);
            if (clearTextPassword == null)
            {
                System.out.println("Element( /service/password) not found.");
            }
            else
            {        
                byte[] encryptedPassword = PasswordHelper.encryptPassword(password.getBytes());
                String encodedEncrypted = SCIUtil.encode(encryptedPassword);
                clearTextPassword.setNodeValue(encodedEncrypted);
            }
        }
        

        FileWriter fileWriter = new FileWriter(configFile);
        try
        {
            XMLUtil.write(fileWriter, configuration);
        }
        finally
        {
            fileWriter.close();
        }
    }

    private String readConfigFile() throws ServiceConfigurationException
    {
        // A null file name or a missing file raises an unchecked exception, while read errors and
        // blank content raise ServiceConfigurationException.
        if(null == configFileName)
            throw new RuntimeException("Null JDBC configuration file name ...");

        StringBuffer serviceXML = null;
        File configFile = new File(configFileName);
        if (!configFile.exists())
        {
            throw new RuntimeException(
            "Configuration file (JDBCService.xml) not found.");
        }

        try
        {
            serviceXML = FileUtil.readFile(configFile);
        }
        catch (IOException ioe)
        {
            throw new ServiceConfigurationException(ioe);
        }

        // Content that is only whitespace counts as empty.
        if (null != serviceXML && !serviceXML.toString().trim().equals(""))
        {
            return serviceXML.toString();
        }
        else
        {
            throw new ServiceConfigurationException(
            "Content of Agent configuration is empty");
        }
    }

    /**
     * Decrypts the same way as the DOM-updating overload but leaves the document and configXml
     * untouched.
     */
    private String decryptPassword(String aPassword) throws AclException
    {
        String decryptedPassword = null;
        try
        {
            decryptedPassword = new String(PasswordHelper.decryptPassword(aPassword, true));
        }
        catch (Exception e)
        {
            throw new AclException(e);
        }
        return decryptedPassword;
    }

    @Override
    public String toString()
    {
        // The password is always masked, and the SSL line is added only for SQL Server, Oracle and
        // both DB2 types.
        StringBuffer buf = new StringBuffer();
        buf.append("--------------------------------");
        buf.append("\n");
        buf.append("DB URL            : " + getUrl());
        buf.append("DB User           : " + getUser());
        buf.append("DB Pass           : ********");      
        if (isMSSQL(this.dbType) || isOracle(this.dbType) || isDB2(this.dbType) || isDB2zOS(this.dbType))
        {
            buf.append("DB SSL            : " + getSSL());            
        }
        buf.append("Database          : " + database);
        
        return buf.toString();
    }
    
    public String getDbType()
    {
        return this.dbType;
    }
    public int getRetry()
    {
        return this.noOfRetries;
    }
    
    public int getRetryInterval()
    {
        return this.retryInterval;
    }
    
    public int getDbTimeout()
    {
        return this.dbTimeout;
    }

    public String getServiceId()
    {
        return this.serviceId;    
    }
    
    public String getDbHost()
    {
        return dbHost;
    }

    public String getDbPort()
    {
        return dbPort;
    }
    
    public boolean isDynmamicConnections()
    {
        return dynamicConnections;
    }

    public String getDbLoc()
    {
        return dbLoc;
    }
    
    /**
     * "Y" or "N" once parsing reached the URL step; otherwise null.
     */
    public String getSSL()
    {
        return dbSSL;
    }
    
    /**
     * Case-insensitive check on the inferred SSL flag; null counts as not secure.
     */
    public boolean isSecure() {
        if (dbSSL != null && dbSSL.equalsIgnoreCase("Y")) {
            return true;
        }
        else {
            return false;
        }
    }
}
