/*
 * Resolves and validates the configuration root named by the CONFIG_DIR system property, builds
 * the paths of folders and files around it, and applies engine.properties to the JVM's Security
 * and System properties. A single shared instance is created lazily, and its constructor runs
 * initialize, which fills the static configDirPath and useEmbeddedDB. At startup,
 * setAdditionalProperties either moves a local engine.properties into the CC_FILES table or reads
 * the stored copy, then passes the entries to setProperties without overriding values that are
 * already set. Later, cluster update events for that file reload it through
 * loadPropertiesFromCCFiles with overriding turned on. The class also checks the user key, which
 * can be read from a system property or typed at the console, and checks connector and host
 * settings.
 */
package com.obbenor.scc.agent;

import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.tenx.app.TenxRuntime;
import com.ibm.cc.model.Files;
import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.common.util.ZipUtil;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.install.Installer;
import com.obbenor.scc.agent.services.adapter.AbstractEntityTableAdapter;
import com.obbenor.scc.agent.services.adapter.CCFile;
import com.obbenor.scc.agent.services.adapter.CCFileImpl;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.agent.services.adapter.PropertyTableAdapter;
import com.obbenor.scc.agent.services.jmx.HttpSecureServiceConfig;
import com.obbenor.scc.agent.services.jmx.HttpServiceConfig;
import com.obbenor.scc.agent.services.security.RootPassMgr;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.MessageUtil;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.utility.batch.BatchPassword;
import com.sun.management.comm.SnmpAdaptorServer;

import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Cluster callbacks act on the shared instance held in configMgr, not on the object that receives
 * them, so each reload goes through the singleton.
 */
public class ConfigMgr implements ConfigurationChangedListener {
    
	/**
	 * Used on every user-key failure path. Each path logs it at info and also prints it to stdout.
	 */
	private static final String USER_KEY_VERIFICATION_ERROR_EXITING = "User Key verification error - exiting";
	private static final Logger logger = Logger.Factory.getLogger("ConfigMgr");

	// security properties to set.
	private static final String SECURITY_PROPERTY = "security.";
    /**
     * Each directory name below is relative to CONFIG_DIR_VALUE, and the getters join the parts
     * with FILE_SEP. Names that begin with ".." in a getter are siblings of the configuration
     * folder rather than children of it.
     */
    public static final String SERVICES_DIR = "services";
    public static final String COGNOS_DIR = "Cognos";
    public static final String CONFIGURATION_DIR = "configuration";
    public static final String FILE_SEP = Constants.FILE_SEP;
    public static final String LINE_SEP = Constants.LINE_SEP;
    public static final String NODE_SERVICES_DIR = "nodes";
    public static final String JMX_SERVICES_DIR = "jmx";
    public static final String SYSTEM_SERVICES_DIR = "system";
    public static final String USERS_DIR = "users";

    public static final String REPORTS_DIR = "reports";
    /**
     * These three join their parts with a literal '/', while COGNOS_REPORTS_DIR and the constants
     * that follow use FILE_SEP.
     */
    public static final String REPORTS_GROUP_DIR = REPORTS_DIR + "/groups";
    public static final String REPORTS_CRITERIA_DIR = REPORTS_DIR + "/criteria";
    public static final String REPORTS_SCHEDULE_DIR = REPORTS_DIR + "/schedules";
    public static final String COGNOS_SERVICES_DIR = "cognos";
    public static final String SLCS_MESSAGE_LIST_DIR = "messageLists";
    public static final String SLCS_GROUPS_DIR = "slcs/groups";
    public static final String SLCS_GROUPS_DVG_DIR = SLCS_GROUPS_DIR + "/visibilityGroups";
    public static final String COGNOS_REPORTS_DIR = REPORTS_DIR + FILE_SEP + "cognos";
    public static final String COGNOS_DASHBOARD_REPORTS_DIR = COGNOS_REPORTS_DIR + FILE_SEP + "dashboard";
    public static final String COGNOS_REPORTS_DB_DIR = COGNOS_REPORTS_DIR + FILE_SEP + "db";
    public static final String LOG_DIR = "log";
    /**
     * Names the same subfolders as REPORTS_CRITERIA_DIR, REPORTS_SCHEDULE_DIR and
     * REPORTS_GROUP_DIR, but joined with FILE_SEP instead of '/'.
     */
    public static final String REPORT_SERVICE_DIR = REPORTS_DIR + FILE_SEP + "criteria";
    public static final String REPORT_SCHEDULE_DIR = REPORTS_DIR + FILE_SEP + "schedules";
    public static final String SCHEDULED_REPORTS_DIR = REPORTS_DIR + FILE_SEP + "groups";
    public static final String SERVICES_DEF_DIR = "serviceDef";
    public static final String AGENT_CONFIG_FILE = "CCEngineService.xml";
    public static final String FILEAGENT_SERVICE_CONFIG_FILE = "FileAgentService.xml";
    public static final String TIMEZONE_CONFIG_FILE = "TimeZones.xml";
    public static final String FTP_AGENT_CONFIG_FILE = "SCCFtpAgent.xml";
    public static final String CONTROL_CENTER_NAME = "CONTROL_CENTER_NAME";

    public static final String JETTY_DIR = "jetty"; // This is in same level as "conf" folder. 
    public static final String WEBSTART_DIR = "webstart";
    public static final String PROFILES_DIR = "profiles";
    public static final String DATA_VISIBILITY_GROUP_DIR = "dataVisibilityGroups";
    public static final String SERVER_GROUP_DIR = "servergroups";
    public static final String LOG4J_ENV_PROPERTY = "log4j.configuration";
    /**
     * DB_SCRIPTS_DIR and CONFIG_DIR are system property keys, not folder names. CONFIG_DIR is read
     * by both constructors and by several methods below.
     */
    public static final String DB_SCRIPTS_DIR = "DB_SCRIPTS_DIR";
    public static final String CONFIG_DIR = "CONFIG_DIR";
    public static boolean commonEngine = false;
    /**
     * Set to true by initialize when USE_EMBEEDED_DB is true. The shown code never sets it back to
     * false, whereas the instance method useEmbeddedDB() reads InstallationInfo again on every
     * call.
     */
    public static boolean useEmbeddedDB = false;
    
    /**
     * Filled from the CONSOLE_LOG system property by setupStandardOut. It holds a file name
     * relative to CONFIG_DIR_VALUE.
     */
    private static String CONSOLE_LOG = null;

    /**
     * Canonical form of CONFIG_DIR_VALUE, set only when initialize gets past its early returns for
     * the gui and GUIInstaller modes. In those modes it stays null.
     */
    private static String configDirPath = null;

    /**
     * Created by whichever of getInstance or getInstanceNoLog runs first. Every later call to
     * either method returns this same object.
     */
    private static ConfigMgr configMgr;

    // Location of root configuration directory.
    // This value is set from the system property CONFIG_DIR
    public static String CONFIG_DIR_VALUE;

    /**
     * Reads CONFIG_DIR into the static field before initialize runs, because initialize validates
     * that value. An invalid value makes construction throw IllegalArgumentException, and the
     * singleton is then left unset.
     */
    private ConfigMgr() {
        CONFIG_DIR_VALUE = System.getProperty(CONFIG_DIR);
        initialize();
    }

    /**
     * The argument only selects this overload. The body is the same as the no-argument
     * constructor.
     */
    private ConfigMgr(String noLog) {
        CONFIG_DIR_VALUE = System.getProperty(CONFIG_DIR);
    	initialize();    	
    }

    public static ConfigMgr getInstance() {
        if (null == configMgr) {
            configMgr = new ConfigMgr();
            // A program started from bin reaches the configured database as the engine does; the installer host sets no
            // CONFIG_DIR, and its actions have no InstallationInfo to read.
            if (System.getProperty(CONFIG_DIR) != null && InstallationInfo.isDone(InstallationInfo.DB_INIT_DONE) && !TenxRuntime.isInitialized()) {
                try {
                    TenxRuntime.setConnectionManager(new SCCConnectionManager());
                } catch (Exception e) {
                    // A failure here is only logged. The new instance is still stored and
                    // returned, and this step is not attempted again because configMgr is no
                    // longer null.
                    logger.warn(e);
                }
            }
        }
        return configMgr;
    }

    /**
     * Skips the connection-manager setup. If this runs first, later getInstance calls find
     * configMgr already set and never reach that setup.
     */
    public static ConfigMgr getInstanceNoLog() {
        if (null == configMgr) {
            configMgr = new ConfigMgr("");
        }
        return configMgr;
    }

    /**
     * Get the configuration dir set in the system property
     * @return
     */
    public String getConfigDirRoot() {
        // Returns the raw property value, not the canonical path. It can be null in gui or
        // installer mode, because initialize returns before checking it there.
        return CONFIG_DIR_VALUE;
    }
    
    /**
     * Get the root of all of the services directories.
     * @return the root services directory
     */
    public String getServicesDirRoot() {
        // Example: if CONFIG_DIR is "/opt/cc/conf" and FILE_SEP is "/", the result is
        // "/opt/cc/conf/services".
        return CONFIG_DIR_VALUE + FILE_SEP + SERVICES_DIR;
    }

    /**
     * Get derby.system.home value: the <control center folder>/dbFiles folder,
     * which is created if it does not exist.
     */
    public String getDerbySystemHome() {
    	// <control center folder>
        String home = configMgr.getConfigDirRoot() + FILE_SEP+".." + FILE_SEP+"dbFiles";
        // Reads the root through the static configMgr, so an instance must already exist. The path
        // keeps its ".." unresolved.
        File dir = new File(home);
        if(!dir.exists()) {
        	// mkdir creates only the final dbFiles folder, not any missing parents. The path is
        	// returned either way.
        	dir.mkdir();
        }
        return home;
    }

    

    /**
     * Performs validation on the configuration dir. "Validation" at this time consists of verifying that
     * the configuration directory exists and storing its absolute path.
     */
    private void initialize() {
    	// Both flags are compared ignoring case and default to "false". Returning here leaves
    	// configDirPath null and skips the embedded-database flag and the COGNOS_INSTALLED update.
    	if (System.getProperty("gui", "false").equalsIgnoreCase("TRUE")){
    		// Running from the GUI: no validation.
    		return;
    	}else if (System.getProperty("GUIInstaller", "false").equalsIgnoreCase("TRUE")){
    		// Running from the GUI installer: no validation.
    		System.out.println("Not validating the Configuration folder since this is a GUI installer environment");
    		return;
    	}
    	
        // Rejects null, empty and whitespace-only values. Later path building would otherwise
        // produce paths such as "null/services".
        if (null == CONFIG_DIR_VALUE || "".equals(CONFIG_DIR_VALUE.trim())) {
            throw new IllegalArgumentException(
                    "Please specify system property 'CONFIG_DIR'");
        }

        File tempDir = new File(CONFIG_DIR_VALUE);

        // Only existence is checked, so a plain file named by CONFIG_DIR passes this test.
        if (!tempDir.exists()) {
        	String msg = "The specified CONFIG_DIR '" + CONFIG_DIR_VALUE + "' does not exist";
            throw new IllegalArgumentException(msg);
        }

        try {
            // getCanonicalPath resolves "." and ".." segments. Its IOException is rethrown below
            // as IllegalArgumentException, so every validation failure reaches the caller as the
            // same exception type.
            configDirPath = tempDir.getCanonicalPath();
            p("Configuration Directory is '" + configDirPath + "'");

            // The reminder banner is printed only for an exported configuration, and is suppressed
            // when IS_EP is "true" (ignoring case).
            if ( InstallationInfo.isTrue(InstallationInfo.EXPORTED_CONFIGURATION) 
               && !System.getProperty("IS_EP", "false").equalsIgnoreCase("TRUE") ) {
                
                p("");
                p("--------------------------------------------------------------------");
                p("You are running an import command.  You will need to include the following steps, even if you already configured them:");
                p("\t\tKeystore / Trust Store configuration");
                p("\t\tJDBC Driver files");
                p("\t\tDatabase connection parameters");
                p("\t\tStaging Database connection parameters");
                p("\t\tHttp Connector configuration");
                p("\t\tSecure HTTP Connector configuration");
                p("\t\tJava Web App Server(WebSphere Liberty Profile) Configuration");
                p("\t\tCognos Dispatcher(Report Server) Configuration");
                p("--------------------------------------------------------------------");
                p("");
            }
            
        } catch (IOException ioe) {
            throw new IllegalArgumentException(ioe.getMessage());
        }
        
		// Set EmbeddedDB Property
        if (InstallationInfo.isTrue(InstallationInfo.USE_EMBEEDED_DB)) {
        	useEmbeddedDB = true;
        }

        // Detect cognos
        checkCognosInstall();
        
    }
    
    /**
     * Records the detection result in InstallationInfo every time it is called. A positive result
     * uses setDone, and a negative result writes the literal "false".
     */
    public void checkCognosInstall(){
    	
    	if (isCongosInstalled()){
    		// Set it as installed, in running mode.
    		InstallationInfo.setDone(InstallationInfo.COGNOS_INSTALLED);
    	} else {
    		// Set it as not installed
    		InstallationInfo.setProperty(InstallationInfo.COGNOS_INSTALLED, "false");
    	}
    	
    }

    public String getConfigDirAbsolutePath() {
      return configDirPath;
    }

    /**
     * Reads InstallationInfo on every call, so it can differ from the static useEmbeddedDB field
     * captured in initialize.
     */
    public boolean useEmbeddedDB(){
    	if (InstallationInfo.isTrue(InstallationInfo.USE_EMBEEDED_DB)) 
    		return true;
    	return false;
    }
	
    public static void p(String s) {
        System.out.println(s);
    }
    
    public String getSystemServicesDirectoryName() {
        return CONFIG_DIR_VALUE + FILE_SEP + SERVICES_DIR + FILE_SEP
                + SYSTEM_SERVICES_DIR;
    }
    
    /**
     * Example: CONFIG_DIR "/x/conf" gives "/x/conf/../jetty/webstart", which is the jetty folder
     * next to the configuration folder.
     */
    public String getWebstartDirectoryName() {
        return CONFIG_DIR_VALUE + FILE_SEP + ".." + FILE_SEP + JETTY_DIR + FILE_SEP
                + WEBSTART_DIR;
    }
    
    public String getJMXServicesDirectoryName() {
        return CONFIG_DIR_VALUE + FILE_SEP + SERVICES_DIR + FILE_SEP
                + JMX_SERVICES_DIR;
    }
   
    public String getCognosReportServiceDirectoryName() {
        return CONFIG_DIR_VALUE + FILE_SEP + SERVICES_DIR + FILE_SEP
                + COGNOS_SERVICES_DIR;
    }
    
    public String getCognosReportsDBDirectoryName() {
        return CONFIG_DIR_VALUE + FILE_SEP + COGNOS_REPORTS_DB_DIR;    
    }
    
    /**
     * Uses the literal folder names rather than COGNOS_DIR and CONFIGURATION_DIR, although their
     * values are the same.
     */
    public String getCognosConfigurationDirectoryName() {
    	return CONFIG_DIR_VALUE + FILE_SEP + ".." + FILE_SEP + "Cognos" + FILE_SEP
                + "configuration" ;
    }
    
    public String getCognosDirectoryName() {
    	return CONFIG_DIR_VALUE + FILE_SEP + ".." + FILE_SEP
                + COGNOS_DIR ;
    }
    
    /**
     * Returns true only when both "cmplst.txt" and "drivers" exist under the COGNOS_DIR folder
     * next to the configuration root. "drivers" is checked only after "cmplst.txt" is found, and
     * exists() accepts either a file or a directory for both.
     */
    public boolean isCongosInstalled(){
    	boolean exists = false;
    	java.io.File cogFile = null;
    	
    	String cogRoot = CONFIG_DIR_VALUE + FILE_SEP + ".." + FILE_SEP
                + COGNOS_DIR + FILE_SEP;
    	
    	cogFile = new java.io.File(cogRoot + "cmplst.txt");
    	
    	if (cogFile != null){
    		if (cogFile.exists()){

    		    cogFile = new java.io.File(cogRoot + "drivers");
    		    if (cogFile != null){
    		    	if (cogFile.exists()){
    		    		exists = true;
    		    	}
    		    }
    		}
    	}
    	
    	return exists;
    	
    }

    
    public String getNodeServicesDirectoryName() {
        return CONFIG_DIR_VALUE + FILE_SEP + SERVICES_DIR + FILE_SEP
                + NODE_SERVICES_DIR;
    }
    
    public String getReportServiceDirectoryName() {
        return CONFIG_DIR_VALUE + FILE_SEP + REPORT_SERVICE_DIR;
    }
    
    public String getCognosReportsDirectoryName() {
        return CONFIG_DIR_VALUE + FILE_SEP + COGNOS_REPORTS_DIR;
    }
    
    public String getCognosDashboardReportsDirectoryName() {
        return CONFIG_DIR_VALUE + FILE_SEP + COGNOS_DASHBOARD_REPORTS_DIR;
    }
    
    public String getLogDirectoryName() {
        // The log folder is a sibling of the configuration folder: "/x/conf" gives
        // "/x/conf/../log".
        return CONFIG_DIR_VALUE + FILE_SEP + ".."+ FILE_SEP + LOG_DIR;
    }
    
    public String getUsersDir() {
        return CONFIG_DIR_VALUE + FILE_SEP + USERS_DIR;
    }

    /**
     * Ends with FILE_SEP, so callers can append a file name directly. The next method returns the
     * same path without the trailing separator.
     */
    public String getUsersProfilesDir() {
        return CONFIG_DIR_VALUE + FILE_SEP + USERS_DIR + FILE_SEP + PROFILES_DIR + FILE_SEP;
    }

    public String getUsersProfilesDirNoEndingFileSep() {
        return CONFIG_DIR_VALUE + FILE_SEP + USERS_DIR + FILE_SEP + PROFILES_DIR;
    }

    public String getReportsDir() {
        return CONFIG_DIR_VALUE + FILE_SEP + REPORTS_DIR;
    }
    
    
    // Check if the Communication parameters are set.
    public void checkCommConfiguration() {
    		// Fails startup with the CCTR075E message when neither the HTTP nor the secure HTTP
    		// connector is configured.
    		if ( !anyConnectorConfigured() ) {
    			throw new IllegalArgumentException(MessageUtil.formatMessage("CCTR075E"));
    		}
    }
    
    public boolean isHttpAdaptorConfigured() {
    	// The config object is built from the full file path, but isConfigured is given the
    	// containing jmx directory.
    	HttpServiceConfig http = new HttpServiceConfig
    	(getJMXServicesDirectoryName() + FILE_SEP + HttpServiceConfig.FILE_NAME);
    	if (http.isConfigured(getJMXServicesDirectoryName())) return true;
    	return false;
    }
    
    public boolean isHttpSecureAdaptorConfigured() {
    	HttpSecureServiceConfig https = new HttpSecureServiceConfig
    	(getJMXServicesDirectoryName() + FILE_SEP + HttpSecureServiceConfig.FILE_NAME);
    	if (https.isConfigured(getJMXServicesDirectoryName())) return true;
    	return false;
    }
    
    /**
     * Both checks always run, so the secure connector is still examined when the plain one is
     * already configured.
     */
    public boolean anyConnectorConfigured() {
        boolean anyConnectorConfigured = false;
        if(isHttpAdaptorConfigured()) {
        	anyConnectorConfigured = true;
        }
        if(isHttpSecureAdaptorConfigured()) {
        	anyConnectorConfigured = true;
        }
        return anyConnectorConfigured;
    }
    
    public void enableSSLDebug () {
        // Turns on SSL, handshake, data and trust-manager tracing for every later use of
        // javax.net.debug.
        System.setProperty("javax.net.debug","SSL,handshake,data,trustmanager");
    }
    
    /**
     * This method redirects stdout to a log file as provided by the system property.
     *
     */
    public void setupStandardOut() {
        // The value is a path relative to CONFIG_DIR_VALUE. An unset property or the literal
        // string "null" leaves stdout unchanged.
        CONSOLE_LOG = System.getProperty("CONSOLE_LOG");       
        try {
            if(null != CONSOLE_LOG && !CONSOLE_LOG.equals("null")){
                // FileOutputStream truncates any existing file. Any failure is printed, and the
                // original stdout stays in place.
                PrintStream ps = new PrintStream(
                        new FileOutputStream(ConfigMgr.CONFIG_DIR_VALUE + File.separator
                                + CONSOLE_LOG)
                        );
                System.setOut(ps);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }        
    }

    /**
     * Print all system properties. 
     */
    public static void printSystemProps() {  
        Properties props = System.getProperties();
        // Prints each key with its value on its own line.
        Object[] keys = props.keySet().toArray();
        for (int i = 0; i < props.size(); i++) {
            System.out.println(keys[i] + " = " + props.get(keys[i]));
        }        
    }
    
    /**
     * Sets additional properties for this application namely
     * javax/xml/soap related properties and file.encoding, then
     * applies the engine.properties settings.
     */
    public void setAdditionalProperties() throws AclException {
        // Selects the JDK's internal SAAJ 1.1 implementations for SOAP message, connection and
        // meta factories by setting their factory properties.
        System.setProperty("javax.xml.soap.MessageFactory","com.sun.xml.internal.messaging.saaj.soap.ver1_1.SOAPMessageFactory1_1Impl");
        System.setProperty("javax.xml.soap.SOAPFactory","com.sun.xml.internal.messaging.saaj.soap.ver1_1.SOAPFactory1_1Impl");
        System.setProperty("javax.xml.soap.SOAPConnectionFactory", "com.sun.xml.internal.messaging.saaj.client.p2p.HttpSOAPConnectionFactory");
        System.setProperty("javax.xml.soap.MetaFactory","com.sun.xml.internal.messaging.saaj.soap.SAAJMetaFactoryImpl");
        System.setProperty("file.encoding", "UTF-8");
        // When CONFIG_DIR is unset, only the fixed properties above are applied.
        String confDir = System.getProperty(ConfigMgr.CONFIG_DIR);
        if (confDir != null) {
            // There are three cases. If the local file exists and CC_FILES has no row, the file is
            // migrated. If the local file exists and CC_FILES has a row, the stored copy wins. If
            // there is no local file, the properties are loaded from CC_FILES.
            String propsFileName = getPropertiesFileName(confDir);
            File propsFile = new File(propsFileName);
            if(propsFile.exists()) {
                Properties props = FileUtil.getProperties(propsFileName);
                String xml = FilesTableAdapter.getInstance().findContentByFullPath(propsFileName);
                // A null result means CC_FILES has no row for this full path. The local file's
                // properties are then serialised to the XML form that getPropsFromDoc reads back.
                if(xml == null) {
                    String content = getXml(props);
                    CCFile configObject = new CCFileImpl(confDir, "engine.properties", content);
                    // The properties are applied before the database insert, so they take effect
                    // even if the migration fails. Values that are already set are kept.
                    setProperties(props, false);
                    try {
                        FilesTableAdapter.getInstance().create(configObject);
                        // The move runs only after the CC_FILES row is created. On SCCException
                        // the local file stays, so the next start attempts the migration again.
                        AbstractEntityTableAdapter.moveToImported(propsFile);
                    }
                    catch(SCCException e) {
                        SCCAgent.logger.error("Error trying to migrate engine.properties to CC_FILES. Error: " + e.getMessage());
                    }
                }
                else {
                    // The stored copy takes precedence, so the local file is deleted before
                    // parsing. If parsing then fails, only an info message is logged and no engine
                    // properties are applied on this start.
                    propsFile.delete();
                    props = null;
                    try {
                        Document profile = XMLUtil.getDocument(xml);
                        props = getPropsFromDoc(profile);
                        setProperties(props, false);
                    }
                    catch ( ComponentException e ) {
                        SCCAgent.logger.info("Error parsing engine.properties document from CC_FILES.  XML: " + xml + " Error:" + e.getMessage());
                    }
                }
            }
            else {
                // Applies the CC_FILES copy without overriding any value that is already set.
                loadPropertiesFromCCFiles(false);
            }
            
            // Only for an "MSSQL" database type (ignoring case): the CCENTER_MSSQL_GLOBAL value in
            // the property table and the one in InstallationInfo are made consistent, and the
            // table value takes priority.
            String type = InstallationInfo.getProperty(InstallationInfo.CCENTER_DBTYPE);
            if ( type != null && type.trim().length() > 0 && type.equalsIgnoreCase("MSSQL")) {
            	String mssqlGlobal = PropertyTableAdapter.getInstance().getProperty(InstallationInfo.CCENTER_MSSQL_GLOBAL);
            	if(mssqlGlobal == null) {
            		String existedConfig = InstallationInfo.getProperty(InstallationInfo.CCENTER_MSSQL_GLOBAL);
                	// Example: the table has no value and InstallationInfo holds "false", so the
                	// table is set to "false". If neither holds a value, both are set to "true".
                	if (existedConfig != null && existedConfig.trim().length() > 0) {
                		PropertyTableAdapter.getInstance().setProperty(
                				InstallationInfo.CCENTER_MSSQL_GLOBAL, existedConfig);
                	} else {
                		// no existing setting, so the default option is set up
                        PropertyTableAdapter.getInstance().setProperty(
                                InstallationInfo.CCENTER_MSSQL_GLOBAL, "true");
                        InstallationInfo.setProperty(
                                InstallationInfo.CCENTER_MSSQL_GLOBAL, "true");
                    }
            	}
            	else {  // the value in PropertyTableAdapter is copied to InstallationInfo
            	    // Reads the table again and copies that value into InstallationInfo.
            	    InstallationInfo.setProperty(
                            InstallationInfo.CCENTER_MSSQL_GLOBAL, 
                            PropertyTableAdapter.getInstance().getProperty(
                                    InstallationInfo.CCENTER_MSSQL_GLOBAL));
            	}
            }            
        }
    }
    
    /**
     * Example: "/x/conf" gives "/x/conf/engine.properties". This full path is also the key used to
     * look up the file in CC_FILES, so it must match the form used at migration time.
     */
    private String getPropertiesFileName(String confDir) {
        return confDir + File.separator + "engine.properties";
    }
    
    /**
     * Loads engine.properties from the CC_FILES database and applies them to the Security and System properties.
     * This method is also used to set properties changed by other nodes in the cluster.
     */
    private void loadPropertiesFromCCFiles(boolean allowOverrides) {
        // allowOverrides is false at startup and true for cluster updates. With true, values
        // already present in Security or System properties are replaced when they differ.
        String confDir = System.getProperty(ConfigMgr.CONFIG_DIR);
        if (confDir != null) {
            FilesTableAdapter filesTableAdapter = FilesTableAdapter.getInstance();
            String propsFileName = getPropertiesFileName(confDir);
            String xml = filesTableAdapter.findContentByFullPath(propsFileName);
            Properties props = null;
            if ( null != xml ) {
                try {
                    Document profile = XMLUtil.getDocument(xml);
                    props = getPropsFromDoc(profile);
                    setProperties(props, allowOverrides);
                }
                catch ( ComponentException e ) {
                    SCCAgent.logger.info("Error parsing engine.properties document from CC_FILES.  XML: " + xml + " Error:" + e.getMessage());
                }
            } else {
                // With no stored row, nothing is applied. Properties already in effect stay as
                // they are.
                SCCAgent.logger.warn("Did not load properties from CC_FILES because no database data found for " + propsFileName);
            }
        } else {
            SCCAgent.logger.warn("Did not load properties from CC_FILES because the system property CONFIG_DIR was not set.");
        }
    }
    
    
    /**
     * Returns true only when the agent name, database initialisation, web container and JDBC steps
     * are all recorded as done and the configuration is not an exported one. The first failing
     * check returns false.
     */
    public boolean isConfigured(){
    	
    	boolean configured = true;
		
    	if (!InstallationInfo.isDone(InstallationInfo.AGENT_NAME_INSTALLED))
			return false;

		if (!InstallationInfo.isDone(InstallationInfo.DB_INIT_DONE))
			return false;

		if (!InstallationInfo.isDone(InstallationInfo.WEB_CONTAINER_CONFIGURED))
			return false;
		
		if (!InstallationInfo.isDone(InstallationInfo.JDBC_CONFIG_DONE))
			return false;
		
		if (InstallationInfo.isTrue(InstallationInfo.EXPORTED_CONFIGURATION)){
			return false;
		}
		
    	
    	return configured;
    }
    
    public boolean isUserKeyConfiguredForThisLocation() {
        boolean userKeyConfigured = false;
        // Both the installed flag and an existing key digest are required. Either one alone gives
        // false.
        if(InstallationInfo.isTrue(InstallationInfo.USER_KEY_INSTALLED) && RootPassMgr.isExistsUserKeyDigest()) {
            userKeyConfigured = true;
        }
        return userKeyConfigured;
    }
    
    /**
     * 1. If user key is supplied as System property, verify it
     * 2. If InstallAnywhere is running, verify the supplied key
     * 3. Otherwise prompt for the key on the console
     * 
     * @throws AclException
     */
	public void checkVerifyUserKey() throws AclException {
        RootPassMgr rootPassMgr = RootPassMgr.getInstance();        
        String userKey = System.getProperty("root.pass.user.key");

        try {
            // A key already supplied in root.pass.user.key is tried first. Any Throwable from the
            // verification is ignored, so a wrong or failing key falls through to the checks
            // below.
            if(userKey != null && 
                    rootPassMgr.verifyUserKey(userKey)) {
                logger.info("User Key verified");
                System.out.println("User key is already provided...");
                return;
            }
        } catch (Throwable t) {
        }
        
        
        // When no user key is installed or no digest exists, the method returns without prompting
        // or verifying.
        if(InstallationInfo.isTrue(InstallationInfo.USER_KEY_INSTALLED) && RootPassMgr.isExistsUserKeyDigest()) {
            if(Installer.isInstallAnywhereRunning()) {
                try {
                    // Under the installer, the same root.pass.user.key value is verified again,
                    // and it may be null. The RuntimeException thrown on a mismatch is caught by
                    // the handler below, which logs the message a second time with its text
                    // appended before rethrowing.
                    if(!rootPassMgr.verifyUserKey(userKey)) {
                        String msg = USER_KEY_VERIFICATION_ERROR_EXITING;
                        logger.info(msg);
                        System.out.println(msg);
                        throw new RuntimeException(msg);
                    }
                    logger.info("User Key verified");
                    System.out.println("User Key verified");
                    return;
                } catch (Throwable t) {
                    String msg = USER_KEY_VERIFICATION_ERROR_EXITING+". Msg : "+t.getMessage();
                    logger.info(msg);
                    System.out.println(msg);
                    // Rethrowing a Throwable compiles because t is effectively final. Java's
                    // precise rethrow limits it to AclException and unchecked types, which the
                    // method already declares.
                    throw t;
                }
            } else {
                try {
                    logger.info("Enter User Key: ");
                    playSound();
                    // The console prompt is preceded by three beeps. An empty or blank entry ends
                    // the process with exit status -1.
                    userKey = BatchPassword.getPassword("Enter User Key: ");
                    if(userKey == null || userKey.trim().length() == 0) {
                        String msg1 = "Invalid user key provided...";
                        String msg2 = "Terminating the process...";
                        System.out.println(msg1);
                        System.out.println(msg2);
                        logger.info(msg1);
                        logger.info(msg2);
                        System.exit(-1);
                    }
                    // The key is stored before it is verified. When verification fails the process
                    // exits, so a stored key that survives is always a verified one.
                    System.setProperty("root.pass.user.key", userKey);
                    if(!rootPassMgr.verifyUserKey(userKey)) {
                        String msg = USER_KEY_VERIFICATION_ERROR_EXITING;
                        logger.info(msg);
                        System.out.println(msg);
                        System.exit(-1);
                        return;
                    }
                    logger.info("User Key verified");
                    System.out.println("User Key verified");
                    return;
                } catch (AclException e) {
                    String msg = USER_KEY_VERIFICATION_ERROR_EXITING;
                    logger.info(msg);
                    System.out.println(msg);
                    throw e;
                }
            }
        }
	}
	
	/**
	 * Three beeps, with one-second pauses after the first and second, so about two seconds in
	 * total. Any Throwable, for example from an environment without a display, is ignored so the
	 * prompt still appears.
	 */
	private void playSound() {
		int noOfTimes = 3;
		try {
            for(int i = 1 ; i <= noOfTimes;i++) {
                Toolkit.getDefaultToolkit().beep();
                if(i < noOfTimes) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                }
            }
		} catch(Throwable t) {
		    
		}
    }

    /**
     * Verifies the typed key against the digest passed in rather than the stored one. The key is
     * saved to root.pass.user.key only after it matches, because a mismatch exits the process
     * first.
     */
    public void readUserKeyFromConole(String userKeyDigestFromDB) throws AclException {
	    RootPassMgr rootPassMgr = RootPassMgr.getInstance();
        
        String userKey = "";
        try {
            logger.info("Enter User Key: ");
            playSound();
            userKey = BatchPassword.getPassword("Enter User Key: ");
            if(rootPassMgr.verifyUserKey(userKey, userKeyDigestFromDB)) {
                logger.info("User Key verified");
                System.out.println("User Key verified");
            } else {
                String msg = USER_KEY_VERIFICATION_ERROR_EXITING;
                logger.info(msg);
                System.out.println(msg);
                System.exit(-1);
            }
            System.setProperty("root.pass.user.key", userKey);
        } catch (AclException e) {
            String msg = USER_KEY_VERIFICATION_ERROR_EXITING;
            logger.info(msg);
            System.out.println(msg);
            throw e;
        }       
    }

    /**
     * Sets the properties on the Security class, and also on the System properties class if they've been changed.
     * @param props
     * @param overrideExisting
     */
    private void setProperties(Properties props, boolean overrideExisting) {
        
        // Null props do nothing, which also skips rewriting the consoleEngine.properties file
        // below.
        if ( props != null ) {

            for ( String propName : props.stringPropertyNames() ) {
                String propValue = props.getProperty(propName);
                if ( propName.startsWith(SECURITY_PROPERTY) ) {
                    // The prefix is stripped before the Security property is set:
                    // "security.jdk.tls.disabledAlgorithms" sets "jdk.tls.disabledAlgorithms".
                    String property = propName.substring(SECURITY_PROPERTY.length());
                    String currentPropertyValue = Security.getProperty(property);
                    // A property that is not yet set is always applied. One that is already set is
                    // replaced only when overrideExisting is true and the value differs. The
                    // warning below fires only when overriding is off and the values differ.
                    if ( currentPropertyValue == null || (overrideExisting && !currentPropertyValue.equals(propValue) ) ) {
                        if ( currentPropertyValue == null ) {
                           SCCAgent.logger.info("ConfigMgr setting property " + property + " to " + propValue);
                        }  else {
                            SCCAgent.logger.info("ConfigMgr changed value for property " + property + " from " + currentPropertyValue + " to " + propValue);
                        }
                        Security.setProperty(property, propValue);
                    }
                    else {
                        if ( !overrideExisting && !currentPropertyValue.equals(propValue) ) {
                            SCCAgent.logger.warn("ConfigMgr found property " + property + " already set to " + currentPropertyValue + ", so it will not override it to be " + propValue + "");
                        }
                    }
                }
                else {
                    // Keys without the prefix follow the same apply, override and warn rules, but
                    // against System properties.
                    String currentPropertyValue = System.getProperty(propName);
                    if ( currentPropertyValue == null || (overrideExisting && !currentPropertyValue.equals(propValue) ) ) {
                        if ( currentPropertyValue == null ) {
                           SCCAgent.logger.info("ConfigMgr setting property " + propName + " to " + propValue);
                        }  else {
                            SCCAgent.logger.info("ConfigMgr changed value for property " + propName + " from " + currentPropertyValue + " to " + propValue);
                        }
                        System.setProperty(propName, propValue);
                    }
                    else {
                        if ( !overrideExisting && !currentPropertyValue.equals(propValue) ) {
                            SCCAgent.logger.warn("ConfigMgr found property " + propName + " already set to " + currentPropertyValue + ", so it will not override it to be " + propValue + "");
                        }
                    }
                }
            }
            
            // When either protocol key is present, a sp800-131 entry in props is overridden to
            // "off" regardless of overrideExisting. The loop may already have applied it. Removing
            // the entry from the caller's props also keeps it out of the file written below.
            if(props.containsKey("com.ibm.jsse2.overrideDefaultProtocol") || props.containsKey("WEBSERVER_SECURE_PROTOCOL") )
            {
                if(props.containsKey("com.ibm.jsse2.sp800-131"))
                {
                
    	            System.setProperty("com.ibm.jsse2.sp800-131","off");
    	            SCCAgent.logger.warn("com.ibm.jsse2.sp800-131 is set to off due to conflict with com.ibm.jsse2.overrideDefaultProtocol or WEBSERVER_SECURE_PROTOCOL in engine.properties.");
    	            props.remove("com.ibm.jsse2.sp800-131");
                }
            }
            
            // Logs the effective values afterwards, with an empty string for a property that is
            // not set.
            SCCAgent.logger.info("com.ibm.jsse2.sp800-131 : " + System.getProperty("com.ibm.jsse2.sp800-131", ""));
            SCCAgent.logger.info("com.ibm.jsse2.overrideDefaultProtocol : " + System.getProperty("com.ibm.jsse2.overrideDefaultProtocol", ""));
            SCCAgent.logger.info("WEBSERVER_SECURE_PROTOCOL : " + System.getProperty("WEBSERVER_SECURE_PROTOCOL", ""));
            
            
            // Writes a small file under CONFIG_DIR holding at most four of the TLS-related keys,
            // taken from props rather than from the effective System values. Example: props
            // holding https.cipherSuites, WEBSERVER_SECURE_PROTOCOL and the sp800-131 key produce
            // two lines, because the sp800-131 key was removed above.
            String consolePropsFileName=System.getProperty("CONFIG_DIR")+File.separator+"consoleEngine.properties";
            
            List<String> lineList=new ArrayList<String>();
            if(props.containsKey("https.cipherSuites"))
            	lineList.add("https.cipherSuites="+props.getProperty("https.cipherSuites"));
            if(props.containsKey("com.ibm.jsse2.overrideDefaultProtocol"))
            	lineList.add("com.ibm.jsse2.overrideDefaultProtocol="+props.getProperty("com.ibm.jsse2.overrideDefaultProtocol"));
            if(props.containsKey("WEBSERVER_SECURE_PROTOCOL"))
               	lineList.add("WEBSERVER_SECURE_PROTOCOL="+props.getProperty("WEBSERVER_SECURE_PROTOCOL"));
            if(props.containsKey("com.ibm.jsse2.sp800-131"))
               	lineList.add("com.ibm.jsse2.sp800-131="+props.getProperty("com.ibm.jsse2.sp800-131"));
           	
            File consolePropsFile=new File(consolePropsFileName);
            try {
            	// The old file is deleted first, so createNewFile normally succeeds. When none of
            	// the four keys are present, an empty file results.
            	if(consolePropsFile.exists()) 
            	{
            		consolePropsFile.delete();
            	}
            	boolean success = consolePropsFile.createNewFile();
            	if(success){
            		FileUtil.writeListToFile(lineList, consolePropsFileName);
            	}
				
			} catch (IOException e) {
				SCCAgent.logger.error("Unable to create "+consolePropsFileName+" file needed by Classic Console.");
			}
        }
    }
    
    /**
     * Each element child of the root becomes a key, and its text, read through the XPath
     * "/properties/<name>", becomes the value. Example: "<properties><a>1</a><b/></properties>"
     * gives a=1 and b="". Values are found only when the root element is named "properties".
     */
    private Properties getPropsFromDoc(Document doc) {
        Properties props = new Properties();
        Node node = doc.getDocumentElement();
        NodeList nodeList = node.getChildNodes();
        CachedXPathHelper xpathHelper = null;
        String value;
        String key;
        xpathHelper = new CachedXPathHelper(doc);
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node currentNode = nodeList.item(i);
            if (currentNode.getNodeType() != Node.TEXT_NODE
                    && currentNode.getNodeType() != Node.COMMENT_NODE) {
                value = xpathHelper.getStringVal("/properties/"
                        + currentNode.getNodeName());
                if (null == value) {
                    value = "";
                }
                key = currentNode.getNodeName();
                props.put(key, value);
            }
        }
        return props;
    }
    
    /**
     * Keys become element names and values become element text, with markup characters escaped. This is the
     * shape getPropsFromDoc reads back. Properties is a Hashtable, so holding its lock keeps the
     * iteration consistent with other synchronized access.
     */
    private static String getXml(Properties props){
        // Keys are written unescaped as element names, so they must already be valid XML names for
        // getPropsFromDoc to parse the result.
        StringBuffer buffer = new StringBuffer();
        buffer.append("<properties>");
        synchronized (props) {
            for(String key : props.stringPropertyNames()){
                buffer.append("<");
                buffer.append(key);
                buffer.append(">");
                buffer.append(escapeXmlText(props.getProperty(key)));
                buffer.append("</");
                buffer.append(key);
                buffer.append(">");
            }
        }
        // The trailing newline follows the closing tag.
        buffer.append("</properties>\n");
        return buffer.toString();
    }

    private static String escapeXmlText(String s) {
        // "&" is replaced first so that the entities added by the later replacements are not
        // escaped again. Example: "a<b&c" becomes "a&lt;b&amp;c".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
	
    public String getRootPassPhraseEncFile() {
        String file = getConfigDirRoot() + File.separator + RootPassMgr.USER_PASS_ENCRYPTED_FILE;
        return file;
    }

    public String getUserKeyDigestFile() {
        String file = getConfigDirRoot() + File.separator + RootPassMgr.USER_KEY_DIGEST_FILE;
        return file;
    }
       
    /**
     * The zip name is relative, so the backup goes into the process's working directory. Any
     * earlier backup is renamed to ".old" first, and that copy is removed only after a new zip
     * exists. If zipping fails, the ".old" copy stays.
     */
    public boolean backupConfFolder() {
        boolean success=true;
        try {
            String zippedFileName = "conf_before_user_key_reset.zip";
            String oldZippedFileName = zippedFileName + ".old";
            File oldZippedFile = new File(oldZippedFileName);
            File zippedFile = new File(zippedFileName);
            if(zippedFile.exists()) {
                zippedFile.renameTo(oldZippedFile);
            }
                    
            zippedFile = new File(zippedFileName);

            // Logs the rename message whenever no zip exists at this point, which includes the
            // case where there was none to rename.
            if(!zippedFile.exists()) {
                String info = "Successfully renamed the zip file";
                logger.info(info);
            }

            // The whole configuration root is zipped. Going through getInstance can trigger the
            // connection-manager setup if no instance exists yet.
            ZipUtil.zip(ConfigMgr.getInstance().getConfigDirRoot(),zippedFileName);

            if(zippedFile.exists()) {
                String info = "Successfully created new zip file";                  
                logger.info(info);
                try {
                    oldZippedFile.delete();
                } catch(Throwable t) {
                    String warn = "Warning: Could not remove old backup file."+t.getMessage();
                    logger.warn(warn);
                    success = false;
                }
            }
        } catch (Throwable t) {
            // Any failure in the steps above, including the zip itself, ends up here, is logged as
            // a warning, and makes the method return false.
            String warn = "Warning: Could not backup conf folder."+t.getMessage();
            logger.warn(warn);
            success = false;
        }
        return success;
    }

    @Override
    public void onConfigurationChanged(ClusterEvent e) {

        // Only update events for Files entities are considered. A null changed entity is ignored.
        if ( SCCAgent.isFilesClusterEvent(e) && e.isUpdate() ) {
            Files file = (Files)e.getChangedEntity();
            if (file == null) {
              return;
            }
            String fileName = file.getFileName();
            if ("engine.properties".equals(fileName)) {      
              String filePath = file.getFilePath();
              // If the file path is the configuration directory then we update system properties.
              if (filePath != null && filePath.equals(configMgr.getConfigDirRoot())) {                
                // Reloads with overrides on, so values changed on another node replace the ones in
                // effect here.
                configMgr.loadPropertiesFromCCFiles(true);
              }
            }   
        }
        
    } 
    
    public static boolean isHostnameIPConfigured()  {
        boolean isHostConfigured=true;
        String myHostName = "";
        String myIp="";        
        InetAddress myAddress=null;
        
        try {
            myAddress = InetAddress.getLocalHost();
            myHostName = myAddress.getHostName();
            myIp = myAddress.getHostAddress();
        }
        catch(Exception e) {
            myHostName =  e.toString();            
        }
        
        try {
             // Whether the host is configured is judged only by constructing an SNMP adaptor. Only
             // an IllegalArgumentException with the message "ACL object cannot be null" (ignoring
             // case) gives false. Other failures print a warning, and the method still returns
             // true.
             SnmpAdaptorServer snmp = new SnmpAdaptorServer();
        }
        catch(Throwable t) {
            if(t instanceof IllegalArgumentException && t.getMessage().equalsIgnoreCase("ACL object cannot be null")) {
                isHostConfigured=false;
                System.out.println("This server is not configured with proper Hostname/IP Address.");
            }
            else {
                System.out.println("Warning: SnmpAdaptorServer initialization exception :"+ t.getMessage());
            }
        }        
        return isHostConfigured;
    }
    
    public static void displayHostnameIPInfo()  {
        String myHostName = "";
        String myIp="";        
        InetAddress myAddress=null;
        
        try {
            myAddress = InetAddress.getLocalHost();
            myHostName = myAddress.getHostName();
            myIp = myAddress.getHostAddress();
        }
        catch(Exception e) {
            // If the lookup fails, the exception text is printed in place of the host name, the
            // address prints as null and the IP prints as an empty string.
            myHostName =  e.toString();            
        }
        System.out.println("java.net.InetAddress.getLocalHost() = " +  myAddress);
        System.out.println("java.net.InetAddress.getLocalHost().getHostName() = " +  myHostName);
        System.out.println("java.net.InetAddress.getLocalHost().getHostAddress() = " +  myIp);
     }
}
