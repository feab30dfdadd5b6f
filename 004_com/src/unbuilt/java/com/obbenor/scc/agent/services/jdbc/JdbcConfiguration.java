/*
 * Loads a JDBC service XML file from disk, parses it into a DOM, and pulls each connection and
 * pool setting out of it through JdbcConfigurationHelper lookups into package-visible fields.
 * initialize must run first: load reads the file text into configXml, then parse builds the
 * Document and the CachedXPathHelper that updateUrl and save later reuse. updateUrl rebuilds the
 * JDBC URL and driver class from the type, host and port, and copies the URL into the DOM. save
 * re-encrypts the password node and overwrites the same file. The test overloads open a throwaway
 * connection to check the settings.
 */
package com.obbenor.scc.agent.services.jdbc;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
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

public class JdbcConfiguration {

    /**
     * Static, yet reassigned by the Logger-taking constructor, so that constructor changes the
     * logger used by every instance of the class.
     */
    private static Logger logger = Logger.Factory.getLogger(JdbcConfiguration.class);
    public static String TRUE = "true";
    public static String FALSE = "false";
    public static final String JDBC_CONFIG_FILE = "JDBCService.xml";
	
    public static String MY_SQL = "MySQL";
    public static String ORACLE = "Oracle";
    public static String DB2 = "DB2";
    public static String MSSQL = "MSSQL";
    public static String DB2_OS390 = "DB2zOS";
    public static String DERBY = "Derby";

    /**
     * Lists five types for a prompt; DERBY is accepted by validation but does not appear in this
     * text.
     */
    public static String DB_TYPE_PROMPT = MY_SQL + " or "
                                       + ORACLE+ " or "
                                       + DB2+ " or "
                                       + MSSQL + " or "
                                       + DB2_OS390;
    
    /**
     * Shared by all instances. validateDbType upper-cases before checking, so it matches only the
     * upper-case entries; the mixed-case ones matter only to a caller checking an unconverted
     * string.
     */
    public static List DB_TYPE_VALIDATION_LIST = new ArrayList();

    static {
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



    public static final String MYSQL_DRIVER = "com.mysql.jdbc.Driver";
    public static final String ORALCE_DRIVER = "oracle.jdbc.OracleDriver";
    public static final String DB2_DRIVER = "COM.ibm.db2.jdbc.net.DB2Driver";
    public static final String MSSQL_DRIVER = "com.microsoft.jdbc.sqlserver.SQLServerDriver";
    public static final String MSSQL_2005_DRIVER = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
    public static final String DB2_UDB_DRIVER = "com.ibm.db2.jcc.DB2Driver";
    public static final String DEBY_DRIVER = "org.apache.derby.jdbc.ClientDriver";

    /**
     * Filled by parseConfigDef; these starting values hold only until a parse runs, and
     * noOfRetries and retryInterval start at 1 rather than 0.
     */
    String poolName = null;
    public static String DEFAULT_POOLNAME = "default";
    String url = null;
    String drivers = null;
    String database = null;
    String user = null;
    String password = null;
    int poolSize = 0;
    int noOfRetries = 1;
    int retryInterval = 1;
    public static int DEFAULT_POOL_SIZE = 16;
    int maxSize = 0;
    int initSize = 0;
    int expiry = 0;
    String validator = null;
    String dbType = null;
    /**
     * For the multi-host Oracle URL, dbHost and dbPort each hold several values separated by
     * semicolons, paired by position; for a named MSSQL instance, dbHost holds host;instance.
     */
    String dbPort;
    String dbHost;
    String dbLoc;
    String serviceId;
    int dbTimeout;
    boolean cache;
    boolean dynamicConnections;

    /**
     * Parsed from configXml; updateUrlNode and decryptPassword edit it in place and writeToDisk
     * serializes it, so edits reach the file only through save.
     */
    private Document configuration = null;
    private String configDir = null;
    private String configFileName = null;
    private String configXml = null;
    private CachedXPathHelper xpathHelper;
    private boolean overrideDB = false;
    public JdbcConfiguration(String configDirectory, String fullPathToFile) {
        this.configDir = configDirectory;
        this.configFileName = fullPathToFile;
    }

    public JdbcConfiguration(String fullPathToFile) {
        this.configFileName = fullPathToFile;
    }

    /**
     * @param log an user specified logger instead of the default Logger.
     */
    public JdbcConfiguration(String fullPathToFile, Logger log) {
        this.configFileName = fullPathToFile;
        // Assigning the static field swaps the logger for every JdbcConfiguration, including ones
        // built earlier.
        logger = log;
    }

    /**
     * Must run before any getter, updateUrl or save, because those read fields and the Document
     * that only parse sets; parse works on the text that load stored.
     */
    void initialize() throws ServiceConfigurationException { 
        load();
        parse();
    }

    private void load() throws ServiceConfigurationException { // Load from disk and stash the xml in private variable "configXml".  
        boolean decryptPassword = true;
        configXml = readConfigFile();
    }

    private void parse() throws ServiceConfigurationException {
        parseConfigDef(configXml, true);
        
    }

    String getConfigXml(){
        return configXml;
    }
    
    /**
     * Fields are assigned in order, so a failure part way leaves the earlier fields set from this
     * document and the later ones from any previous parse. A direct call with decryptPassword
     * false takes the password text as it is.
     */
    void parseConfigDef(String aXml, boolean decryptPassword) throws ServiceConfigurationException {
        try { 
            configuration = XMLUtil.getDocument(aXml); // stash the xml in private variable "configuration".
            xpathHelper = new CachedXPathHelper(configuration);
                serviceId = JdbcConfigurationHelper.parseForServiceId(xpathHelper);
                dbHost = JdbcConfigurationHelper.parseForDbHost(xpathHelper);

                if (dbHost != null && dbHost.equals("0.0.0.0")) {
                    overrideDB = true;
                }

                poolName = JdbcConfigurationHelper.parseForPoolName(xpathHelper);
                dbType = JdbcConfigurationHelper.parseForDbType(xpathHelper);
                // Runs right after the type is read, so an unknown type aborts parsing before
                // drivers, credentials and pool settings are read.
                validateDbType();
                drivers = JdbcConfigurationHelper.parseForDrivers(xpathHelper);
                database = JdbcConfigurationHelper.parseForDbName(xpathHelper);
                user = JdbcConfigurationHelper.parseForUser(xpathHelper);
                String pword = JdbcConfigurationHelper.parseForPassword(xpathHelper);
                // When dbHost is null or the override is set, decryptPassword is not called, and
                // the password field keeps its previous value (null on a fresh object), even when
                // decryption was not requested.
                if (dbHost != null  && !overrideDB) {
                    decryptPassword(decryptPassword, xpathHelper, pword);
                }
                poolSize = JdbcConfigurationHelper.parseForPoolSize(xpathHelper);
                noOfRetries = JdbcConfigurationHelper.parseForNoOfRetries(xpathHelper);
                retryInterval = JdbcConfigurationHelper.parseForRetryInterval(xpathHelper);
                dbTimeout = JdbcConfigurationHelper.parseForDbTimeout(xpathHelper);
                // The max size lookup receives poolSize, so poolSize must already be parsed.
                maxSize = JdbcConfigurationHelper.parseForMaxPoolSize(xpathHelper,poolSize);
                initSize = JdbcConfigurationHelper.parseForInitalPoolSize(xpathHelper);
                // A -1 from the helper makes the pool start at poolSize; e.g. poolSize 16 and -1
                // give initSize 16.
                if (initSize == -1) {
                    initSize = poolSize;
                }
                expiry = JdbcConfigurationHelper.parseForExpiry(xpathHelper);
                validator = JdbcConfigurationHelper.parseForValidatorClass(xpathHelper);
                cache = JdbcConfigurationHelper.parseForCacheVal(xpathHelper);
                dbPort = JdbcConfigurationHelper.parseForDbPort(xpathHelper);
                url =  JdbcConfigurationHelper.parseForUrl(xpathHelper);
                dbLoc = JdbcConfigurationHelper.parseForLoc(xpathHelper);
                dynamicConnections = JdbcConfigurationHelper.parseForDynamicConnectionsVal(xpathHelper);
        } catch (Throwable e) {
            logger.error(e.toString());
            if (!overrideDB) {
                throw new ServiceConfigurationException(e);
            }
        }
    }

    // Before calling this method make sure the protocol name of the database and port number available or has been updated.

    void updateUrl() throws ServiceConfigurationException {
        deriveDbUrl(dbPort, dbHost);
        updateUrlNode(xpathHelper);
    }

    /**
     * When /service/url is missing, adds a url child holding a text node under the root element;
     * otherwise calls setNodeValue on the found node.
     */
    private void updateUrlNode(CachedXPathHelper xPathHelper) throws DOMException {
        // /service/url does not exist. Add.
        Node oldUrlNode = xPathHelper.getNode("/service/url",
                                              configuration);
        if (null == oldUrlNode) {
            Element event = configuration.getDocumentElement();
            Element element =
                configuration.createElement("url");
            Text text = configuration.createTextNode(url);
            element.appendChild(text);
            event.appendChild(element);
        } else {
        // /service/url exist. Edit. 
            oldUrlNode.setNodeValue(url);
        }
    }

    private void deriveDbUrl(String dbPortNum, String dbHostname) throws ServiceConfigurationException{
        // Upper-cased once here, and each isX helper upper-cases again, so any letter case of a
        // known type matches. DERBY passes validation but reaches the final else and throws.
        String lDbType = dbType.toUpperCase();
        if (isMY_SQL(lDbType)) {
            url = "jdbc:mysql://" + dbHostname;
            url += ":" + dbPortNum;
            if (null != database) {
                url += "/" + database;
            }
            drivers = MYSQL_DRIVER;
        } else if(isOracle(lDbType)) {
            // A semicolon after the first character selects the multi-address form. That form
            // splits the dbHost and dbPort fields, not the parameters, and pairs each host with
            // the port at the same index. E.g. h1;h2 with 1521;1522 gives two ADDRESS entries, h1
            // with 1521 and h2 with 1522.
            if (dbHostname.indexOf(";") > 0) {
                String jdbcPrefix =  "jdbc:oracle:thin:@(DESCRIPTION = ";
                String hostTemplate =  "(ADDRESS = (PROTOCOL = TCP)(HOST = @host@)(PORT = @port@))";
                String otherParms = "(LOAD_BALANCE = yes ) (CONNECT_DATA = (SERVER = DEDICATED) (SERVICE_NAME = @db_name@)  (FAILOVER_MODE = (TYPE = SELECT)(METHOD = BASIC) (RETRIES = 2) (DELAY = 5))))";
                String[] hosts = dbHost.split(";");
                String[] ports = dbPort.split(";");
                url = jdbcPrefix;
                for (int i=0; i < hosts.length; i++) {
                    String temp = hostTemplate.replaceAll("@host@", hosts[i]);
                    temp = temp.replaceAll("@port@", ports[i]);
                    url += temp;
                }
                // database fills the service name here, so it must be non-null in this form.
                url += otherParms.replaceAll("@db_name@", database);
                logger.info(url);
            } else {
                // The single-host form puts a colon before the database: host db1, port 1521,
                // database ORCL gives jdbc:oracle:thin:@db1:1521:ORCL.
                url = "jdbc:oracle:thin:@" + dbHostname;
                url += ":" + dbPortNum;
                if (null != database) {
                    url += ":"+ database;
                }
            }
            drivers = ORALCE_DRIVER;
        } else if(isDB2(lDbType)) {
            url = "jdbc:db2://" + dbHostname;
            url += ":" + dbPortNum;
            if (null != database) {
                url += "/"+ database;
            }
            drivers = DB2_DRIVER;
        } else if(isDB2zOS(lDbType)) {
            url = "jdbc:db2://" + dbHostname;
            url += ":" + dbPortNum;
            if (null != dbLoc) {
                url += "/"+ dbLoc;
            }
            drivers = DB2_UDB_DRIVER;
        } else if(isMSSQL(lDbType)) {
//            Check which driver to use... microsoft or microsoft extreme
                String prefix = "jdbc:microsoft:sqlserver://";
                String driver = "com.microsoft.jdbc.sqlserver.SQLServerDriver";

                // The newer driver class and prefix are chosen when the driver configuration
                // reports either sqljdbc.jar or sqljdbc4.jar; any failure in that check is wrapped
                // into ServiceConfigurationException.
                try {
                    JdbcDriverConfig driverConfig = JdbcDriverConfig.getInstance();
                    if (driverConfig.driverFileExists("sqljdbc.jar") || driverConfig.driverFileExists("sqljdbc4.jar")) {
                        driver = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
                        prefix = "jdbc:sqlserver://";
                    } else {
                        prefix = "jdbc:microsoft:sqlserver://";
                        driver = "com.microsoft.jdbc.sqlserver.SQLServerDriver";
                    }
                } catch (Throwable t) {
                    throw new ServiceConfigurationException(t);
                }
                // The chosen driver class picks the URL builder; only the newer one handles a
                // named instance in the host.
                if (driver.equals("com.microsoft.sqlserver.jdbc.SQLServerDriver")) {
                    buildConnectionURLForMSSQLServer2005(dbPortNum, dbHostname, prefix);
                } else {
                        buildConnectionURLForMSSQLServer2000(dbPortNum, dbHostname, prefix);
                }
            drivers = driver;
       } else {
            throw new ServiceConfigurationException("Unknown Database type...");
       }
    }

    private void buildConnectionURLForMSSQLServer2000(String dbPortNum, String dbHostname, String prefix) {
        url = prefix + dbHostname;
        url += ":" + dbPortNum;
        if (null != database) {
             url += ";Databasename=" + database;
        }
    }

    private void buildConnectionURLForMSSQLServer2005(String dbPortNum, String dbHostname, String prefix) {
// jdbc:sqlserver://<server>:<port>;instanceName=<instanceName>;databaseName=<databaseName>
// A host of the form <hostname>;<instance name> selects a named instance.
        int semicolonLoc = dbHost.indexOf(";");
        if (semicolonLoc >= 0) {
            String actualHostName = dbHost.substring(0, semicolonLoc);
            String instanceName = dbHost.substring(semicolonLoc + 1);
            url = prefix + actualHostName;
            if (dbPortNum.equals("1433")) {
            }
            url += ":" + dbPort;
            url += ";instanceName=" + instanceName;
        }
        else {
            url = prefix + dbHostname;
            url += ":" + dbPortNum;
        }
        
        if (null != database) {
             url += ";Databasename=" + database;
        }
    }

    /**
     * A null type becomes an empty string, so it fails the list check with the CJDB017E message
     * instead of a null pointer error.
     */
    private void validateDbType() throws ServiceConfigurationException{
        String ucDbType = (dbType == null) ? "" : dbType.toUpperCase();
        if (!DB_TYPE_VALIDATION_LIST.contains(ucDbType)) {
            throw new ServiceConfigurationException(new EngineMessage("CJDB017E", dbType));
        }
    }

    /**
     * When decryption is requested, decrypts the stored value into password and calls setNodeValue
     * on the password node with it. It then reserializes the whole document into configXml, so
     * getConfigXml reflects that node. Any decryption error comes out as AclException.
     */
    private void decryptPassword(boolean decryptPassword, CachedXPathHelper xPathHelper, String pword) throws IOException, DOMException, AclException {
        if (decryptPassword) {
            try {
                password = new String(com.obbenor.scc.agent.services.security.PasswordHelper.decryptPassword(pword, true));
            } catch (Exception e) {
                throw new AclException(e);
            }
            Node encryptedPassword = xPathHelper.getNode("/service/password", configuration);
            encryptedPassword.setNodeValue(password);
            configXml = com.obbenor.component.common.util.XMLUtil.documentToString(configuration);
        } else {
            password = pword;
        }
    }

    /**
     * An exact, case-sensitive match against MY_SQL, unlike the static isMY_SQL; it throws a null
     * pointer error when no type has been parsed.
     */
    public boolean isMysql() {
        return dbType.equals(MY_SQL);
    }

    String getPoolName() {
        return poolName;
    }

    String getDrivers() {
        return drivers;
    }

    String getUrl() {
        return url;
    }

    public String getDatabase() {
        return database;
    }

    public String getUser() {
        return user;
    }

    String getPassword() {
        return password;
    }

    int getPoolSize() {
        return poolSize;
    }

    int getMaxSize() {
        return maxSize;
    }

    int getInitSize() {
        return initSize;
    }

    int getExpiry() {
        return expiry;
    }

    String getValidator() {
        return validator;
    }

    boolean getCache() {
        return cache;
    }

    /**
     * Clamps pool settings: negatives become 0, a positive max below poolSize is raised to it,
     * initSize is capped at poolSize, and expiry is zeroed when max equals poolSize. A max of 0 or
     * less is left as it is. E.g. pool 10, max 5, init 20, expiry 30 becomes max 10, init 10,
     * expiry 0.
     */
    void adjustParms() {
        if( getPoolSize() < 0){
           poolSize = 0; 
        }
        if( getMaxSize() >  0){
            if( getMaxSize() < getPoolSize()){
                maxSize =  getPoolSize();
            }
        }
        if( getInitSize() < 0){
           initSize = 0; 
        } else {
           if( getInitSize() > getPoolSize()){
               initSize =  getPoolSize();
           }
        }
        if( getExpiry() < 0) {
            expiry = 0;
        }
        else if( getMaxSize() == getPoolSize()) {
            //invalid parm value; defaulting to 0 ...
            expiry = 0;
        }
    }

    /**
     * Each static isX check returns false for null and compares case-insensitively; isDB2 matches
     * only DB2, so DB2zOS is not counted as DB2.
     */
    public static boolean isDB2(String dbType) {
        if (null == dbType) {
            return false;
        }
        String lDbType = dbType.toUpperCase();
        if (lDbType.equals(DB2.toUpperCase())) {
            return true;
        }
        return false;
    }

    public boolean isDB2zOS() {
        return isDB2zOS(dbType);
    }
    public static boolean isDB2zOS(String dbType) {
        if (null == dbType) {
            return false;
        }
        String lDbType = dbType.toUpperCase();
        if (lDbType.equals(DB2_OS390.toUpperCase())) {
            return true;
        }
        return false;
    }

    public static boolean isMSSQL(String dbType) {
        if (null == dbType) {
            return false;
        }
        String lDbType = dbType.toUpperCase();
        if (lDbType.equals(MSSQL.toUpperCase())) {
            return true;
        }
        return false;
    }

    public static boolean isMY_SQL(String dbType) {
        if (null == dbType) {
            return false;
        }
        String lDbType = dbType.toUpperCase();
        if (lDbType.equals(MY_SQL.toUpperCase())) {
            return true;
        }
        return false;
    }

    public static boolean isDerby(String dbType) {
        if (null == dbType) {
            return false;
        }
        String lDbType = dbType.toUpperCase();
        if (lDbType.equals(DERBY.toUpperCase())) {
            return true;
        }
        return false;
    }
    
    public static boolean isOracle(String dbType) {
        if (null == dbType) {
            return false;
        }
        String lDbType = dbType.toUpperCase();
        if (lDbType.equals(ORACLE.toUpperCase())) {
            return true;
        }
        return false;
    }
    

    /**
     * Passes user and password as connection properties when aUser is non-null, otherwise connects
     * with the URL alone. A refused connection returns false after logging both the given URL and
     * the configured one; passwordUsed only records whether credentials were supplied.
     */
    boolean test(String aUrl, String aUser, String aPassword) {
        Connection con = null;
        boolean passwordUsed = false;
        try {
            if (aUser != null) {
                passwordUsed = true;
                Properties properties = new Properties();
                properties.put("user", aUser);
                properties.put("password", aPassword);
                con = DriverManager.getConnection(aUrl, properties);
            } else {
                con = DriverManager.getConnection(aUrl);
            }
        } catch (SQLException ex) {
            logger.info("aUrl = " + aUrl);
            logger.info("url = " + url);
            logger.error("Exception, \"" + ex.toString() + "\", occured. Using Password :" + passwordUsed);
            logger.equals(ex);
            return false;
        } 
        return test(con);
    }

    /**
     * A failure to get a connection from the data source gives false.
     */
    boolean test(DataSource ds) {
        try {
            return test(ds.getConnection());
        } catch (SQLException ex) {
            return false;
        } 
    }

    /**
     * Returns true unless a non-SQL Throwable occurs, since SQL errors while reading metadata or
     * warnings are ignored. A null connection fails at getMetaData, lands in the Throwable handler
     * and returns false. Each warning is logged as CJDB013E, and on success the connection is
     * closed, with close failures ignored.
     */
    boolean test(Connection con) {
        boolean connectionSuccess = false;
        try {
            connectionSuccess = true;
            try {
                logger.info("Connection successful with " + con.getMetaData().getDatabaseProductName());
                for (SQLWarning warn = con.getWarnings(); warn != null; warn = warn.getNextWarning()) {
                    logger.warn(new EngineMessage("CJDB013E", warn.getMessage()));
                }
            } catch (SQLException ingore) {
            }
        } catch (Throwable t) {
            logger.debug(new EngineMessage("CJDB012E"), t);
            connectionSuccess = false;
        }
        if (connectionSuccess && null != con) {
            try {
                con.close();
            } catch (Throwable t) {
                con = null;
            }
        }
        return connectionSuccess;
    }

    /**
     * Tries the configured credentials first when user is set and, if that fails, retries without
     * credentials; returns true if either attempt works.
     */
    boolean test() {
        if (user != null) {
            logger.debug("testing connection for " + url + " with user id and password.");
            if (test(url, user, password)) {
                return true;
            }
        }
        logger.debug("testing connection for " + url + " without user id and password");
        return test(url, null, null);
    }

    void save() throws Exception {
        // write the xml in "configuration" to disk
        writeToDisk();
    }
    
    /**
     * Requires the file to exist, since it only overwrites it. A non-null password is encrypted,
     * encoded and passed to setNodeValue on the password node. When that node is missing, a
     * message is printed and the document is written without that step.
     */
    private void writeToDisk() throws Exception {
        File configFile = new File(configFileName);
        if (!configFile.exists()) {
            throw new Exception("Configuration file (" + configFileName +  ") not found.");
        }
        CachedXPathHelper xPathHelper = new CachedXPathHelper(configuration);
        if (null != password) {
            Node clearTextPassword = xPathHelper.getNode("/service/password", configuration);
            if (null == clearTextPassword) {
                System.out.println("Element( /service/password) not found.");
            } else {
                 byte[] encryptedPassword = PasswordHelper.encryptPassword(password.getBytes());
                 String encodedEncrypted = SCIUtil.encode(encryptedPassword);
                 clearTextPassword.setNodeValue(encodedEncrypted);
            }
        }

      //  write the config xml to disk
        FileWriter fileWriter = new FileWriter(configFile);
        // Closing in finally releases the file handle even when the XML write fails.
        try {
            XMLUtil.write(fileWriter, configuration);
        } finally {
            fileWriter.close();
        }
    }

    /**
     * A null name or a missing file throws an unchecked RuntimeException rather than
     * ServiceConfigurationException, and the missing-file message names JDBC_CONFIG_FILE, not the
     * configured path. Empty or whitespace-only content is rejected.
     */
    private String readConfigFile() throws ServiceConfigurationException{
        if (null == configFileName) {
            throw new RuntimeException("Null JDBC configuration file name ...");
        }
        StringBuffer serviceXML = null;
        File configFile = new File(configFileName);
        if (!configFile.exists()) {
            throw new RuntimeException("Configuration file (" + JDBC_CONFIG_FILE + ") not found.");
        }
        try {
            serviceXML = FileUtil.readFile(configFile);
        } catch (IOException ioe) {
           throw new ServiceConfigurationException(ioe);
        }
        if (null == serviceXML || serviceXML.toString().trim().equals("")) {
            throw new ServiceConfigurationException("Content of Agent configuration is empty");
        }
        return serviceXML.toString();
    }

    /**
     * Returns the decrypted text without touching the DOM or the password field; any decryption
     * error comes out as AclException.
     */
    private String decryptPassword(String aPassword) throws AclException {
        String decryptedPassword = null;
        try {
            decryptedPassword = new String(PasswordHelper.decryptPassword(aPassword, true));
        } catch (Exception e) {
            throw new AclException(e);
        }
        return decryptedPassword;
    }

    @Override
    public String toString() {
        // The password is always masked. Only the first separator line ends with a newline, so the
        // four fields run together on one line.
        StringBuffer buf = new StringBuffer();
        buf.append("--------------------------------");
        buf.append("\n");
        
        buf.append("DB URL            : " + getUrl());
        buf.append("DB User           : " + getUser());
        buf.append("DB Pass           : " + "********");
        buf.append("Database          : " + database);
        return buf.toString();
    }

    public String getDbType() {
        return dbType;
    }

    public int getRetry() {
        return noOfRetries;
    }

    public int getRetryInterval() {
        return retryInterval;
    }

    public int getDbTimeout() {
        return dbTimeout;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getDbHost() {
        return dbHost;
    }

    public String getDbPort() {
        return dbPort;
    }

    public boolean isDynmamicConnections() {
        return dynamicConnections;
    }

    public String getDbLoc() {
        return dbLoc;
    }
}
