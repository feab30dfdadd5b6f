/*
 * Resolves and validates the configuration root named by the CONFIG_DIR system property, then
 * builds the engine's folder and file paths from it by string concatenation. One lazily created
 * instance runs the check in its constructor, so getInstance or getInstanceNoLog must run before
 * any instance method; the check throws IllegalArgumentException for a blank property or a missing
 * path. setAdditionalProperties moves engine.properties and sql.properties from disk into the
 * CC_FILES table and applies their entries as system, security and Sql settings, and
 * onConfigurationChanged reapplies them when a cluster update arrives. It also gates startup on
 * the user key, prompting at the console when needed.
 */
package com.obbenor.scc.agent;

import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.model.ClusterEvent;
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

import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class has the Configuration manager role. It validates the CONFIG_DIR environment
 * and provides the paths of the directories where Engine can find its files.
 */
public class ConfigMgr implements ConfigurationChangedListener 
{
	/**
	 * Shared message for the user key checks below, logged and printed before they throw or exit.
	 */
	private static final String USER_KEY_VERIFICATION_ERROR_EXITING = "User Key verification error - exiting";

	private static final Logger logger = Logger.Factory.getLogger("ConfigMgr");
	
	/**
	 * Prefix that sends an engine.properties entry to java.security.Security instead of the system
	 * properties; it is stripped first, so security.foo sets the security property foo.
	 */
	private static final String SECURITY_PROPERTY = "security.";

	public static final String SERVICES_DIR = "services";
	
	public static final String COGNOS_DIR = "Cognos";

	public static final String CONFIGURATION_DIR = "configuration";

	/**
	 * Separator joined between the parts of most paths built here.
	 */
	public static final String FILE_SEP = Constants.FILE_SEP;
	public static final String LINE_SEP = Constants.LINE_SEP;
	public static final String NODE_SERVICES_DIR = "nodes";
	public static final String JMX_SERVICES_DIR = "jmx";
	public static final String SYSTEM_SERVICES_DIR = "system";
        
  public static final String USERS_DIR = "users";
  public static final String REPORTS_DIR = "reports";
  public static final String REPORTS_GROUP_DIR = "reports/groups";
  public static final String REPORTS_CRITERIA_DIR = "reports/criteria";
  public static final String REPORTS_SCHEDULE_DIR = "reports/schedules";
  public static final String COGNOS_SERVICES_DIR = "cognos";
	public static final String SLCS_MESSAGE_LIST_DIR = "messageLists";
	public static final String SLCS_GROUPS_DIR = "slcs/groups";
	public static final String SLCS_GROUPS_DVG_DIR = "slcs/groups/visibilityGroups";
  
  /**
   * Composite constants are joined at class load, so with '/' as separator
   * COGNOS_DASHBOARD_REPORTS_DIR is reports/cognos/dashboard.
   */
  public static final String COGNOS_REPORTS_DIR =   REPORTS_DIR + FILE_SEP + "cognos";
  public static final String COGNOS_DASHBOARD_REPORTS_DIR =  COGNOS_REPORTS_DIR + FILE_SEP + "dashboard";
  public static final String COGNOS_REPORTS_DB_DIR = COGNOS_REPORTS_DIR + FILE_SEP + "db";
  
	public static final String LOG_DIR = "log";
	/**
	 * These three name the same subfolders as REPORTS_CRITERIA_DIR, REPORTS_SCHEDULE_DIR and
	 * REPORTS_GROUP_DIR, but joined with FILE_SEP instead of a literal slash.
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
    public static final String JETTY_DIR = "jetty";
    public static final String WEBSTART_DIR = "webstart";
    public static final String PROFILES_DIR = "profiles";
    public static final String DATA_VISIBILITY_GROUP_DIR = "dataVisibilityGroups";
    public static final String SERVER_GROUP_DIR = "servergroups";
		
	public static final String LOG4J_ENV_PROPERTY = "log4j.configuration";
	
	public static final String DB_SCRIPTS_DIR = "DB_SCRIPTS_DIR";
	/**
	 * Name of the system property to read, not its value; the value is kept in CONFIG_DIR_VALUE.
	 */
	public static final String CONFIG_DIR = "CONFIG_DIR";
	
	public static boolean commonEngine = false;
	
	/**
	 * Set to true by initialize when installation info marks the embedded database; the
	 * useEmbeddedDB() method does not read this field but asks InstallationInfo again.
	 */
	public static boolean useEmbeddedDB = false;
	
	/**
	 * Value of the CONSOLE_LOG system property, captured by setupStandardOut; it is a file name
	 * relative to the configuration root.
	 */
	private static String  CONSOLE_LOG = null;
	
	/**
	 * Canonical form of CONFIG_DIR_VALUE, set only by initialize after the folder check passes; it
	 * stays null in GUI or GUI installer mode.
	 */
	private static String configDirPath = null;
	
	/**
	 * The single instance, built lazily by getInstance or getInstanceNoLog; whichever runs first
	 * picks the constructor. getDerbySystemHome and onConfigurationChanged read this field
	 * directly.
	 */
	private static ConfigMgr configMgr = null;
	
	/**
	 * CONFIG_DIR is captured before initialize because the check reads CONFIG_DIR_VALUE; later
	 * changes to the system property are not seen by the path getters.
	 */
	private ConfigMgr() {
		CONFIG_DIR_VALUE = System.getProperty(CONFIG_DIR);
		initialize();
	}

	/**
	 * Same steps as the no-argument constructor; the argument only selects this overload.
	 */
	private ConfigMgr(String noLog) {
		CONFIG_DIR_VALUE = System.getProperty(CONFIG_DIR);
		initialize();
	}

	/**
	 * Builds the instance on first use. If the constructor throws, the field stays null and the
	 * next call tries again.
	 */
	public static ConfigMgr getInstance(){
		
		if ( null == configMgr){
			configMgr = new ConfigMgr();
		}
		return configMgr;
	}

	public static ConfigMgr getInstanceNoLog(){
		
		if ( null == configMgr){
			configMgr = new ConfigMgr("");
		}
		return configMgr;
	}
	
	/**
	 * Returns the raw property value, not the canonical one from getConfigDirAbsolutePath.
	 */
	public String getConfigDirRoot(){
		return CONFIG_DIR_VALUE;
	}
 
	/**
	 * Example: with CONFIG_DIR_VALUE /x/conf and separator '/', the result is /x/conf/services.
	 */
	public String getServicesDirRoot(){
		return CONFIG_DIR_VALUE + FILE_SEP + SERVICES_DIR;
	}
	
	/**
	 * Builds a dbFiles folder beside the configuration root, e.g. /x/conf/../dbFiles, creating it
	 * if missing. mkdir creates only the last level, so the root's parent must exist. Reads the
	 * static instance, so getInstance must have run first.
	 */
	public String getDerbySystemHome(){

		String systemHomeStr = ConfigMgr.configMgr.getConfigDirRoot() + 
		                    ConfigMgr.configMgr.FILE_SEP + 
		                    ".." + ConfigMgr.configMgr.FILE_SEP + 
		                    "dbFiles";
		File theDir = new File(systemHomeStr);

		// if the directory does not exist, create it
		if (!theDir.exists()) {
		    theDir.mkdir();  
		}

		return systemHomeStr;
		
	}
	
	/**
	 * Public static copy of the CONFIG_DIR property, overwritten by each constructor. Every path
	 * getter concatenates it, so while it is null (GUI modes with no property) the paths start
	 * with the text null.
	 */
	public static String CONFIG_DIR_VALUE;
		
	/**
	 * Skips all checks when gui or GUIInstaller is TRUE, ignoring case. That leaves configDirPath
	 * null, useEmbeddedDB unchanged and COGNOS_INSTALLED untouched. Otherwise it needs a non-blank
	 * value naming an existing file or folder, canonicalizes it, prints the import reminder for an
	 * exported configuration, and records the embedded database flag and the install check.
	 */
	private void initialize(){
		
		String val = System.getProperty("gui", "false");
		if ( val.equalsIgnoreCase("TRUE")){
			// GUI mode: the configuration folder is not validated
			return;
		}else{
			val = System.getProperty("GUIInstaller", "false");
			if ( val.equalsIgnoreCase("TRUE")){
				// GUI installer mode: the configuration folder is not validated
				System.out.println("Not validating the Configuration folder since this is a GUI installer environment");
				return;
			}
		}
		
		boolean exists = false;
		
		String dir = CONFIG_DIR_VALUE;
		// A whitespace-only value is treated like a missing property and gets the same 'Please
		// specify' error.
		if ( null != dir && !dir.trim().equals("") ){
			File tempDir = new File(dir);
			exists = tempDir.exists();
			if ( !exists ){				
				String msg = "The specified " + 
				CONFIG_DIR + " '" + dir + "' does not exist" ;
				throw new IllegalArgumentException( msg );
			}
			try {
				// getCanonicalPath resolves '..' segments; an IOException from it is rethrown as
				// IllegalArgumentException carrying only its message.
				configDirPath = tempDir.getCanonicalPath();
				p ("Configuration Directory is '" + configDirPath + "'");
                                
				// Warn users that, if this root is exported user needs to install
				// again few artifacts. To avoid anyone missing it we print to the console
				if (InstallationInfo.isTrue(InstallationInfo.EXPORTED_CONFIGURATION) && !(System.getProperty("IS_EP", "false").equalsIgnoreCase("TRUE"))) {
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
				
			} 
			catch (IOException ioe) {
				throw new IllegalArgumentException( ioe.getMessage() );
			}				
		}else{
			String msg = "Please specify system property '" + 
			CONFIG_DIR + "'" ;
			throw new IllegalArgumentException( msg );
		
		}
		
		// Check if we are running with embedded db
		if (InstallationInfo.isTrue(InstallationInfo.USE_EMBEEDED_DB))
		{
			useEmbeddedDB = true;
		}
		
		checkCognosInstall();
	}
	
	/**
	 * The flag is rewritten on every check, so if the marker entries are removed it reverts to the
	 * literal 'false' the next time the check runs.
	 */
	public void checkCognosInstall() {
		if(isCongosInstalled()) {
			InstallationInfo.setDone(InstallationInfo.COGNOS_INSTALLED);
		} else {
			InstallationInfo.setProperty(InstallationInfo.COGNOS_INSTALLED, "false");
		}
	}
	
	public String getConfigDirAbsolutePath(){
		return configDirPath;
	}
	
	public boolean useEmbeddedDB()
	{
		return InstallationInfo.isTrue(InstallationInfo.USE_EMBEEDED_DB);
	}

	/**
	 * Writes to whatever System.out is at call time, so after setupStandardOut the output goes to
	 * the CONSOLE_LOG file.
	 */
	public static void p(String s)
	{
		System.out.println(s);
	}

	public String getSystemServicesDirectoryName()
	{
		return CONFIG_DIR_VALUE + FILE_SEP + SERVICES_DIR + FILE_SEP + SYSTEM_SERVICES_DIR;
	}
 
	/**
	 * Example: /x/conf gives /x/conf/../jetty/webstart; the '..' is left for the file system to
	 * resolve.
	 */
	public String getWebstartDirectoryName()
	{
		return CONFIG_DIR_VALUE + FILE_SEP +".."+FILE_SEP+ JETTY_DIR +FILE_SEP+WEBSTART_DIR;
	}
 
	    public String getJMXServicesDirectoryName()
	{
		return CONFIG_DIR_VALUE + FILE_SEP + SERVICES_DIR + FILE_SEP + JMX_SERVICES_DIR;
	}
    public String getCognosReportServiceDirectoryName()
	{
		return CONFIG_DIR_VALUE + FILE_SEP + SERVICES_DIR + FILE_SEP + COGNOS_SERVICES_DIR;
	}
 
	public String getCognosReportsDBDirectoryName()
	{
		return CONFIG_DIR_VALUE + FILE_SEP + COGNOS_REPORTS_DB_DIR;
	}
 

    public String getCognosConfigurationDirectoryName()
	{
		// Like the other '..' getters, this points to a folder beside the configuration root, not
		// inside it.
		return CONFIG_DIR_VALUE + FILE_SEP + ".." + FILE_SEP+COGNOS_DIR+FILE_SEP+ CONFIGURATION_DIR;
	}
    
	public String getCognosDirectoryName()
	{
		return CONFIG_DIR_VALUE + FILE_SEP + ".." + FILE_SEP + COGNOS_DIR;
	}
    
	/**
	 * True only when both cmplst.txt and the drivers entry exist under the sibling COGNOS_DIR
	 * folder; exists() accepts a file or a folder for either.
	 */
	public boolean isCongosInstalled() {
		boolean exists = false;
    	File cogFile1, cogFile2;
		String cogRoot = CONFIG_DIR_VALUE + FILE_SEP + ".." + FILE_SEP+COGNOS_DIR+FILE_SEP;
    	cogFile1 = new File(cogRoot + "cmplst.txt");
		if (cogFile1 != null && cogFile1.exists()) {
    		cogFile2 = new File(cogRoot + "drivers");
    		if( cogFile2 != null && cogFile2.exists()) {
    			exists = true;
    		}
    	}
		return exists;
	}
	public String getNodeServicesDirectoryName()
	{
		return CONFIG_DIR_VALUE + FILE_SEP + SERVICES_DIR + FILE_SEP + NODE_SERVICES_DIR;
	}

	public String getReportServiceDirectoryName()
	{
		return CONFIG_DIR_VALUE + FILE_SEP + REPORT_SERVICE_DIR;
	}

	public String getCognosReportsDirectoryName()
	{
		return CONFIG_DIR_VALUE + FILE_SEP + COGNOS_REPORTS_DIR;
	}
  
  public String getCognosDashboardReportsDirectoryName() {
    return CONFIG_DIR_VALUE + FILE_SEP + COGNOS_DASHBOARD_REPORTS_DIR;
  }
  
	public String getLogDirectoryName()
	{
		// The log folder sits beside the configuration root, not inside it.
		return CONFIG_DIR_VALUE + FILE_SEP + ".." + FILE_SEP + LOG_DIR;
	}

	public String getUsersDir()
	{
		return CONFIG_DIR_VALUE + FILE_SEP + USERS_DIR;
	}
    
    public String getUsersProfilesDir()
    {
	// Ends with a separator so callers can append a file name directly; use
	// getUsersProfilesDirNoEndingFileSep when a bare folder is needed.
	return CONFIG_DIR_VALUE + FILE_SEP + USERS_DIR + FILE_SEP + PROFILES_DIR + FILE_SEP;
    }
    
    public String getUsersProfilesDirNoEndingFileSep()
    {
	return CONFIG_DIR_VALUE + FILE_SEP + USERS_DIR + FILE_SEP + PROFILES_DIR;
    }
    
	public String getReportsDir()
	{
		return CONFIG_DIR_VALUE + FILE_SEP + REPORTS_DIR;
	}

	/**
	 * Throws IllegalArgumentException with the CCTR075E message text when neither the plain nor
	 * the secure HTTP connector is configured.
	 */
	public void checkCommConfiguration()
	{
		if ( !anyConnectorConfigured() ){
			throw new IllegalArgumentException(
					MessageUtil.formatMessage("CCTR075E"));
		}
	}

	public boolean isHttpAdaptorConfigured()
	{
		// Builds a config object over the file named HttpServiceConfig.FILE_NAME in the jmx
		// services folder and asks it whether the connector is configured for that folder.
		HttpServiceConfig http = new HttpServiceConfig( getJMXServicesDirectoryName() + 
				FILE_SEP + HttpServiceConfig.FILE_NAME );
		
		if( http.isConfigured(getJMXServicesDirectoryName()) ){
			return true;
		}
		return false;
	}
	
	public boolean isHttpSecureAdaptorConfigured()
	{ 
		HttpSecureServiceConfig https = new HttpSecureServiceConfig( getJMXServicesDirectoryName() + 
				FILE_SEP + HttpSecureServiceConfig.FILE_NAME );
		if( https.isConfigured(getJMXServicesDirectoryName()) ){
			return true;
		}
		return false;
	}

	/**
	 * Both checks are called even when the first one is true, so both config objects are always
	 * built.
	 */
	public boolean anyConnectorConfigured(){
		
        boolean anyConnectorConfigured = false;
        
		if ( isHttpAdaptorConfigured() ){
			anyConnectorConfigured = true;
		}
		if ( isHttpSecureAdaptorConfigured() ){
			anyConnectorConfigured = true;
		}
		return anyConnectorConfigured;
	
	}
	public void enableSSLDebug()
	{
		// Turns on JSSE debug output for SSL handshakes, data and trust managers.
		System.setProperty("javax.net.debug", "SSL,handshake,data,trustmanager");
	}

	/**
	 * Redirects System.out to the CONSOLE_LOG file inside the configuration root, truncating it.
	 * An unset value or the literal string null leaves stdout alone, and an open failure is
	 * printed and ignored.
	 */
	public void setupStandardOut()
	{
		CONSOLE_LOG = System.getProperty("CONSOLE_LOG");
		
		try {
			if ((null != CONSOLE_LOG) && ( ! CONSOLE_LOG.equals("null"))){
				PrintStream ps = new PrintStream(new FileOutputStream(CONFIG_DIR_VALUE
						+ File.separator + CONSOLE_LOG ));
				System.setOut(ps);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Prints each system property as key = value, in hash table order.
	 */
	public static void printSystemProps()
	{
		Properties props = System.getProperties();
		
		Object[] keys = props.keySet().toArray();

		for (int i = 0; i < props.size(); i++) {
			System.out.println( keys[i] + " = " + props.get(keys[i]));
		}
	}
		
	/**
	 * Sets fixed SAAJ factory class names and file.encoding, then loads engine.properties and
	 * sql.properties when CONFIG_DIR is set. For each file the CC_FILES copy wins. A disk file
	 * with no table row is stored in the table and moved aside. If a row exists, a disk
	 * engine.properties is deleted and a disk sql.properties is ignored with a warning.
	 * engine.properties entries are applied without overriding existing values; sql.properties
	 * entries go to Sql.
	 */
	public void setAdditionalProperties () throws AclException
	{

		System.setProperty("javax.xml.soap.MessageFactory","com.sun.xml.internal.messaging.saaj.soap.ver1_1.SOAPMessageFactory1_1Impl");
		System.setProperty("javax.xml.soap.SOAPFactory","com.sun.xml.internal.messaging.saaj.soap.ver1_1.SOAPFactory1_1Impl");
		System.setProperty("javax.xml.soap.SOAPConnectionFactory","com.sun.xml.internal.messaging.saaj.client.p2p.HttpSOAPConnectionFactory");
		System.setProperty("javax.xml.soap.MetaFactory","com.sun.xml.internal.messaging.saaj.soap.SAAJMetaFactoryImpl");
		
		System.setProperty("file.encoding", "UTF-8");
		
		// The property is read again here instead of using CONFIG_DIR_VALUE; the full paths built
		// from it are the keys for the CC_FILES lookups.
		String confDir = System.getProperty(CONFIG_DIR);
		if( confDir != null ) {
		    String propsFileName = getPropertiesFileName(confDir);
		    File propsFile = new File(propsFileName);
		    if( propsFile.exists() ) 
			{
				Properties props = FileUtil.getProperties(propsFileName);
				String xml = FilesTableAdapter.getInstance().findContentByFullPath(propsFileName);
				// No table row yet. The file's properties are converted to XML, applied, stored
				// under confDir as engine.properties, and the file is moved aside. If create
				// throws SCCException, the properties stay applied and the file stays, so the next
				// start tries the migration again.
				if( xml == null ){
					 String content = getXml(props);
				     CCFile configObject = new CCFileImpl(confDir, "engine.properties", content );
				     setProperties(props, false);
				     try {
				    	FilesTableAdapter.getInstance().create(configObject);
				        AbstractEntityTableAdapter.moveToImported(propsFile);
				     } catch(SCCException e) {
				    	 SCCAgent.logger.error("Error trying to migrate engine.properties to CC_FILES. Error: " + e.getMessage());
				     }
				}else {
					// A table row exists, so the disk copy is deleted unread and the table XML is
					// applied instead; a parse failure is only logged at info level, and no engine
					// properties are applied.
					propsFile.delete();	
					props = null;
				    try {
				    	Document profile = XMLUtil.getDocument(xml); 
				    	props = getPropsFromDoc( profile);
				    	setProperties(props, false);
				    } catch (ComponentException e) {
				    	 SCCAgent.logger.info("Error parsing engine.properties document from CC_FILES.  XML: " + xml + " Error:" + e.getMessage());
				    }
				}
		    }else {
		    	// No file on disk: whatever the table holds is applied, without overriding values
		    	// already set.
		    	loadPropertiesFromCCFiles(false);
		    }
		    // Starts empty, so with no row and no file an empty <properties> document is still
		    // stored, and later starts take the table branch.
		    Properties sqlProperties= new Properties();
		    String sqlPropsFileName = getSqlPropertiesFileName(confDir);
		    File sqlPropsFile = new File(sqlPropsFileName);
		    String xml = FilesTableAdapter.getInstance().findContentByFullPath(sqlPropsFileName);
		    if( xml != null ) 
			{
			    try {
			    	Document doc = XMLUtil.getDocument(xml);
			    	sqlProperties = getPropsFromDoc(doc);
			    	if( sqlPropsFile.exists() ) {
	    				SCCAgent.logger.warn("Found " + sqlPropsFileName + " in CC_FILES and in the file system.  Using CC_FILES copy and ignoring the file system copy.  If you want the version of " +
	    						sqlPropsFileName + " in the file system to be used, the copy in CC_FILES must be removed before starting Control Center."); 
	    			}    
			    } catch (ComponentException e) {
			    	SCCAgent.logger.error("Error parsing engine.properties document from CC_FILES.  XML: " + xml + " Error:" + e.getMessage());
			    }
		    } else {
				if( sqlPropsFile.exists() ) {
					sqlProperties = FileUtil.getProperties(sqlPropsFileName);
				}
				 String content = getXml(sqlProperties);	
				 CCFile configObject = new CCFileImpl(confDir, "sql.properties", content );
				 try {
					 FilesTableAdapter.getInstance().create(configObject);
					 AbstractEntityTableAdapter.moveToImported(sqlPropsFile);
			     } catch(SCCException e) {
			    	 SCCAgent.logger.error("Error trying to migrate sql.properties to CC_FILES. Error: " + e.getMessage());
			     }			
			}
		    
		    // Entries go to Sql one at a time here, while the change listener passes the whole set
		    // through setSqlProperties.
		    for (String name : sqlProperties.stringPropertyNames()) {
		    	Sql.setProperty(name, sqlProperties.getProperty(name));
		    }
			
	   	// Save the MSSQL global property into the property table
		String type = InstallationInfo.getProperty(InstallationInfo.CCENTER_DBTYPE);
		if (type != null && type.trim().length() > 0 && type.equalsIgnoreCase("MSSQL")){
			String mssqlGlobal = PropertyTableAdapter.getInstance().getProperty(InstallationInfo.CCENTER_MSSQL_GLOBAL);
			if (mssqlGlobal == null){
				
				String existedConfig = InstallationInfo.getProperty(InstallationInfo.CCENTER_MSSQL_GLOBAL);
				if(existedConfig != null && existedConfig.trim().length() > 0){
					PropertyTableAdapter.getInstance().setProperty(InstallationInfo.CCENTER_MSSQL_GLOBAL, existedConfig);
				} else {
					PropertyTableAdapter.getInstance().setProperty(InstallationInfo.CCENTER_MSSQL_GLOBAL, "true");
					InstallationInfo.setProperty(InstallationInfo.CCENTER_MSSQL_GLOBAL, "true"); // default
									}
			} else {
				InstallationInfo.setProperty(InstallationInfo.CCENTER_MSSQL_GLOBAL, PropertyTableAdapter.getInstance().getProperty(InstallationInfo.CCENTER_MSSQL_GLOBAL)); 
			}
		}
		    
        }
	}
	private String getPropertiesFileName(String confDir) 
	{
		return confDir + File.separator + "engine.properties";
	}
	private String getSqlPropertiesFileName(String confDir) 
	{
		return confDir + File.separator + "sql.properties";
	}
	/**
	 * Applies engine.properties from the table only. allowOverrides is false at startup, so values
	 * already set win; the change listener passes true, so edits replace them. A missing row or an
	 * unset CONFIG_DIR is only logged.
	 */
	private void loadPropertiesFromCCFiles(boolean allowOverrides) {
		String confDir = System.getProperty(CONFIG_DIR);
		if( confDir != null) {
			FilesTableAdapter filesTableAdapter = FilesTableAdapter.getInstance();
			String propsFileName = getPropertiesFileName(confDir);
			String xml = filesTableAdapter.findContentByFullPath(propsFileName);
			Properties props = null;
			if(null !=  xml) {
			    try {
			    	Document profile = XMLUtil.getDocument(xml); 
			    	props = getPropsFromDoc( profile);
			    	setProperties(props, allowOverrides);
			    } catch (ComponentException e) {
			    	 SCCAgent.logger.info("Error parsing engine.properties document from CC_FILES.  XML: " + xml + " Error:" + e.getMessage());
			    }
			} else {
				SCCAgent.logger.warn("Did not load properties from CC_FILES because no database data found for " + propsFileName);
			}
		} else {
			SCCAgent.logger.warn("Did not load properties from CC_FILES because the system property CONFIG_DIR was not set.");
		}
	}
	/**
	 * Change-listener counterpart for sql.properties: it parses the table XML and hands the whole
	 * set to setSqlProperties, and never reads the disk copy.
	 */
	private void loadSqlPropertiesFromCCFiles() {
		String confDir = System.getProperty(CONFIG_DIR);
		if( confDir != null ) 
		{
			FilesTableAdapter filesTableAdapter = FilesTableAdapter.getInstance();
			String propsFileName = getSqlPropertiesFileName(confDir);
			String xml = filesTableAdapter.findContentByFullPath(propsFileName);
			Properties props = null;
			if(null !=  xml) {
			    try {
			    	Document profile = XMLUtil.getDocument(xml); 
			    	props = getPropsFromDoc( profile);
			    	setSqlProperties(props);
			    } catch (ComponentException e) {
			    	 SCCAgent.logger.info("Error parsing engine.properties document from CC_FILES.  XML: " + xml + " Error:" + e.getMessage());
			    }
			} else {
				SCCAgent.logger.warn("Did not load properties from CC_FILES because no database data found for " + propsFileName);
			}
		} else {
			SCCAgent.logger.warn("Did not load properties from CC_FILES because the system property CONFIG_DIR was not set.");
		}
	}	
	/**
	 * Verifies from the installation info that the installation is done ok
	 */
	public boolean isConfigured(){
		
		// Each install step must be done: agent name, database init, web container, JDBC. An
		// exported configuration counts as not configured even when all steps are done.
		boolean configured = true;
		
		// Check if we know the agent name already
		if ( !InstallationInfo.isDone(InstallationInfo.AGENT_NAME_INSTALLED)){
			return false;
		}
		
		// Check if the database initialization has been done already
		if ( !InstallationInfo.isDone(InstallationInfo.DB_INIT_DONE)){
			return false;
		}

		if ( !InstallationInfo.isDone(InstallationInfo.WEB_CONTAINER_CONFIGURED)){
			return false;
		}

		if ( !InstallationInfo.isDone(InstallationInfo.JDBC_CONFIG_DONE)){
			return false;
		}
		
		if ( InstallationInfo.isTrue(InstallationInfo.EXPORTED_CONFIGURATION)){
			return false;
		}
	
		return configured;	
        
	}
	
	/**
	 * Check if the user key is installed and the config folder has a digest.
	 */
	public boolean isUserKeyConfiguredForThisLocation(){
		
		// Needs both the USER_KEY_INSTALLED flag and the digest file; either one alone gives
		// false.
		boolean userKeyConfigured = false;
		
		if ( InstallationInfo.isTrue(InstallationInfo.USER_KEY_INSTALLED)){
			if ( RootPassMgr.isExistsUserKeyDigest() ){
				userKeyConfigured = true;
			}
		}
		
		return userKeyConfigured;
			
	}


	/**
	 * Will check that the user key to decrypt root password has been provided. 
	 * 
	 * @throws AclException
	 */
	public void checkVerifyUserKey() throws AclException {
		// Returns quietly when the root.pass.user.key property already verifies; any exception
		// from that first try is swallowed. It also returns when no user key is installed or its
		// digest is missing. Otherwise the key must pass: under the installer the property value
		// is checked and a failure throws. A console start beeps, prompts, and exits the JVM with
		// -1 on an empty or wrong key.
		RootPassMgr rootPassMgr = RootPassMgr.getInstance();
		String userKey = System.getProperty("root.pass.user.key");
		
		try{
			if( userKey != null ){
				if ( rootPassMgr.verifyUserKey(userKey)){
					// ok here. Continue silently on server start
					logger.info("User Key verified");
					System.out.println("User key is already provided...");
					return;
				}
			}
		}catch(Throwable t){
			// Do nothing. It is ok. This happens when the user key is not provided
			// as a parameter
		}
		
		// Do the digest file exists? This may happen when this is the first time the server is started
		if ( InstallationInfo.isTrue(InstallationInfo.USER_KEY_INSTALLED)){
			if ( !RootPassMgr.isExistsUserKeyDigest() ){
				return;
			}
		}else{
			// This means the user key has not been installed: just return
			// the app will not use the user key in this environment
			
			return;
		}
		
		// Here we know the user key has been installed and the digest file 
		// is there: PROMPT FOR THE USER KEY
		if (Installer.isInstallAnywhereRunning()){
			try{
				// userKey is the property value read above and may be null; a false result and any
				// throwable are both logged, printed and rethrown.
				if ( !rootPassMgr.verifyUserKey(userKey)){	
					String msg = USER_KEY_VERIFICATION_ERROR_EXITING;
					logger.info(msg);
					System.out.println(msg);
					throw new RuntimeException(msg);	
				}else{
					logger.info("User Key verified");
					System.out.println("User Key verified");
				}			
			}catch(Throwable t){
				String msg = USER_KEY_VERIFICATION_ERROR_EXITING + ". Msg : " + t.getMessage();
				logger.info(msg);
				System.out.println(msg);
				throw t;
			}
		}else{
			try{	
				
				// Play some sound before reading so users can identify when
				// the program has stopped
				logger.info("Enter User Key: ");
				playSound();
				
				userKey = BatchPassword.getPassword("Enter User Key: ");
				
				if ((userKey == null)||(userKey.trim().length() == 0)){
						String msg1 = "Invalid user key provided...";
						String msg2 = "Terminating the process...";
						System.out.println(msg1);
						System.out.println(msg2);
						logger.info(msg1);
						logger.info(msg2);
						System.exit(-1);								
				}else{
					// The key is stored before verification, so the property is set even when the
					// check fails and the process exits.
					System.setProperty("root.pass.user.key", userKey);		
					if (!rootPassMgr.verifyUserKey(userKey)){
						logger.info(USER_KEY_VERIFICATION_ERROR_EXITING);
						System.out.println(USER_KEY_VERIFICATION_ERROR_EXITING);
						System.exit(-1);
					}else{
						logger.info("User Key verified");
						System.out.println("User Key verified");
					}
				}
			}catch (AclException e){
				logger.info(USER_KEY_VERIFICATION_ERROR_EXITING);
				System.out.println(USER_KEY_VERIFICATION_ERROR_EXITING);
				throw e;
			}
		}
		
	}

	/**
	 * Three beeps one second apart, with no sleep after the last; any failure, including an
	 * interrupted sleep, is swallowed so the prompt still appears.
	 */
	private void playSound(){
		int noOfTimes = 3;
		try{
			for (int i=1; i<=noOfTimes; i++){
				Toolkit.getDefaultToolkit().beep();
				if ( i < noOfTimes){
					try{
						Thread.sleep(1000);
					}catch(InterruptedException e){
					
					}
				}
			}
		}catch(Throwable t){
			
		}
	}
	/**
	 * Prompts like the console branch of checkVerifyUserKey but checks the key against the digest
	 * the caller passes in. The property is set only after a match, since a mismatch exits with -1
	 * first.
	 */
	public void readUserKeyFromConole(String userKeyDigestFromDB) throws AclException {
		RootPassMgr rootPassMgr = RootPassMgr.getInstance();
		String userKey = "";
		try{	
			logger.info("Enter User Key: ");
			playSound();
			userKey = BatchPassword.getPassword("Enter User Key: ");
			if (rootPassMgr.verifyUserKey(userKey, userKeyDigestFromDB)){
				logger.info("User Key verified");
				System.out.println("User Key verified");

			}else{
				logger.info(USER_KEY_VERIFICATION_ERROR_EXITING);
				System.out.println(USER_KEY_VERIFICATION_ERROR_EXITING);
				System.exit(-1);
			}
			System.setProperty("root.pass.user.key", userKey);		
		}catch (AclException e){
			logger.info(USER_KEY_VERIFICATION_ERROR_EXITING);
			System.out.println(USER_KEY_VERIFICATION_ERROR_EXITING);
			throw e;
		}
		
	}
	

    /**
     * A key starting with 'security.' sets the stripped security property; any other key sets the
     * system property of that name. A value is written when none exists, or when overrideExisting
     * is true and it differs. A different value with overrideExisting false is kept and a warning
     * is logged, and equal values are skipped silently. Null props does nothing, not even the
     * console file.
     */
    private void setProperties( Properties props, boolean overrideExisting ) 
    {
		if (props != null) {
			for(String propName : props.stringPropertyNames()) {
				String propValue = props.getProperty(propName);
				
				// Properties prefixed with "security." are Java security properties
				if( propName.startsWith(SECURITY_PROPERTY) ) {
					String property = propName.substring(SECURITY_PROPERTY.length());
					String currentPropertyValue = Security.getProperty(property);
					// Example: security.jdk.tls.disabledAlgorithms=X over an existing value Y only
					// logs a warning at startup, but the change listener, which passes true,
					// replaces Y with X.
					if (currentPropertyValue == null || (overrideExisting && !currentPropertyValue.equals(propValue) )) {
						if( currentPropertyValue == null) {
							SCCAgent.logger.info("ConfigMgr setting property " + property + " to " + propValue);
						}else {
							SCCAgent.logger.info("ConfigMgr changed value for property " + property +
									" from " + currentPropertyValue + " to " + propValue);
						}
						Security.setProperty(property, propValue);						
					}else if( !overrideExisting && !currentPropertyValue.equals(propValue)) {
						SCCAgent.logger.warn("ConfigMgr found property " +
	                              property + " already set to " + currentPropertyValue + ", so it will not override it to be " + propValue + "");		
					}
				}
				else {
					String currentPropertyValue = System.getProperty(propName);
					if (currentPropertyValue == null || (overrideExisting && !currentPropertyValue.equals(propValue)) ) {
						if( currentPropertyValue == null ) {
							SCCAgent.logger.info("ConfigMgr setting property " + propName + " to " + propValue);
						}else {
							SCCAgent.logger.info("ConfigMgr changed value for property " + propName +
									" from " + currentPropertyValue + " to " + propValue);
						}
						System.setProperty(propName, propValue);	
					}else if( !overrideExisting && !currentPropertyValue.equals(propValue) ) {
						SCCAgent.logger.warn("ConfigMgr found property " +
	                              propName + " already set to " + currentPropertyValue + ", so it will not override it to be " + propValue + "");		
					}
				}
			}
			
			
			// When a protocol override key and the sp800-131 key are both in the file, the system
			// property is forced to off after the loop has set it, and the key is removed from the
			// caller's props so it is not written to the console file below.
			if( ( props.containsKey("com.ibm.jsse2.overrideDefaultProtocol") || props.containsKey("WEBSERVER_SECURE_PROTOCOL")) 
					&& props.containsKey("com.ibm.jsse2.sp800-131")) 
			{
				System.setProperty("com.ibm.jsse2.sp800-131", "off");
				SCCAgent.logger.warn("com.ibm.jsse2.sp800-131 is set to off due to conflict with com.ibm.jsse2.overrideDefaultProtocol or WEBSERVER_SECURE_PROTOCOL in engine.properties.");
				props.remove("com.ibm.jsse2.sp800-131");
			}
			SCCAgent.logger.info("com.ibm.jsse2.sp800-131 : " + System.getProperty("com.ibm.jsse2.sp800-131", ""));
			SCCAgent.logger.info("com.ibm.jsse2.overrideDefaultProtocol : " + System.getProperty("com.ibm.jsse2.overrideDefaultProtocol", ""));
			SCCAgent.logger.info("WEBSERVER_SECURE_PROTOCOL : " + System.getProperty("WEBSERVER_SECURE_PROTOCOL", ""));
			
			// Rewrites consoleEngine.properties in the configuration root on each call. It gets at
			// most four lines, in the order cipher suites, protocol override, secure protocol and
			// sp800-131, and only for keys present in props. Values are written as they are,
			// without properties-file escaping.
			String consolePropsFileName = System.getProperty(CONFIG_DIR) + File.separator + "consoleEngine.properties";
			List<String> lineList = new ArrayList<String>();
			if( props.containsKey("https.cipherSuites")) {
				lineList.add("https.cipherSuites=" + props.getProperty("https.cipherSuites"));
			}
			if( props.containsKey("com.ibm.jsse2.overrideDefaultProtocol")) {
				lineList.add("com.ibm.jsse2.overrideDefaultProtocol=" + props.getProperty("com.ibm.jsse2.overrideDefaultProtocol"));
			}
			if( props.containsKey("WEBSERVER_SECURE_PROTOCOL")) {
				lineList.add("WEBSERVER_SECURE_PROTOCOL=" + props.getProperty("WEBSERVER_SECURE_PROTOCOL"));
			}
			if( props.containsKey("com.ibm.jsse2.sp800-131")) {
				lineList.add("com.ibm.jsse2.sp800-131=" + props.getProperty("com.ibm.jsse2.sp800-131"));
			}
			File consolePropsFile = new File (consolePropsFileName);
			try {
				// Deleting first lets createNewFile succeed; if the delete fails, createNewFile
				// returns false and the old content is kept.
				if( consolePropsFile.exists()) {
					consolePropsFile.delete();
				}
				boolean success = consolePropsFile.createNewFile();
				if( success )
				{
					FileUtil.writeListToFile(lineList, consolePropsFileName);
				}
			} catch (IOException e) {
				SCCAgent.logger.error("Unable to create " + consolePropsFileName + " file needed by Classic Console.");
			}
		}
    }  
    private void setSqlProperties( Properties props) 
    {
    	Sql.setSqlProperties(props);
    } 
  
    
    /**
     * Turns each child element of the root into a key named by its tag, reading its text with the
     * absolute XPath /properties/<tag>, so the root must be named properties as getXml writes it.
     * Text and comment children are skipped, a null value becomes an empty string, and a repeated
     * tag maps to one key. Example: <properties><a>1</a></properties> gives a=1.
     */
    private Properties getPropsFromDoc(Document doc) {
		Properties props = new Properties();
		Node node = doc.getDocumentElement();
		NodeList nodeList = node.getChildNodes();
		CachedXPathHelper xpathHelper = null; 
		xpathHelper = new CachedXPathHelper(doc);
		for(int i=0; i<nodeList.getLength(); i++) {
			Node currentNode = nodeList.item(i);
			if (currentNode.getNodeType() == Node.TEXT_NODE || currentNode.getNodeType() == Node.COMMENT_NODE) {
				continue;
			}
			String value = xpathHelper.getStringVal("/properties/" + currentNode.getNodeName());
			if( null == value )
			{
				value = "";
			}
			String key = currentNode.getNodeName();
			props.put(key, value);
		}
		return props;
    }
    /**
     * Writes each property as an element named by its key inside a <properties> root, the format
     * getPropsFromDoc reads back. Values are escaped but keys are not, and the lock on props is
     * held while building. Example: key a.b with value x<y gives <a.b>x&lt;y</a.b>.
     */
    private static String getXml(Properties props) {
    	 StringBuffer buffer = new StringBuffer();
         buffer.append("<properties>");
         synchronized (props) {
             for(String key : props.stringPropertyNames()) {
                 buffer.append("<");
                 buffer.append(key);
                 buffer.append(">");
                 buffer.append(escapeXmlText(props.getProperty(key)));
                 buffer.append("</");
                 buffer.append(key);
                 buffer.append(">");
             }
         }
         buffer.append("</properties>\n");
         
         return buffer.toString();
     }

    private static String escapeXmlText(String value) {
        // & is replaced first so the ampersands added by the later replacements are not escaped
        // twice; quotes are left as they are because values sit in element text.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

	
	
    /**
     * Returns the path including file name to the encrypted password file
     * Ex. /abc/pqr.ssf 
     */
	public String getRootPassPhraseEncFile()
	{
		// Joins the raw configuration root with the encrypted file name held by RootPassMgr using
		// File.separator.
		String file = getConfigDirRoot() + File.separator  
		                + RootPassMgr.USER_PASS_ENCRYPTED_FILE;      
        return file;
     
    }
	
	/**
	 * Returns the path including file name to the user key digest file
	 */
    public String getUserKeyDigestFile()
	{       
        String file = getConfigDirRoot()
            + File.separator  
            + RootPassMgr.USER_KEY_DIGEST_FILE;
        
        return file;    
    }
    
    /**
     * zip the existing conf folder and save as conf_before_user_key_reset.zip
     */
	public boolean  backupConfFolder(){
		// The zip names are relative, so they resolve against the working directory, not the
		// configuration folder. An existing zip is renamed to the .old name and the configuration
		// root is zipped anew. Once the new zip exists, the .old copy is deleted. Any failure is
		// logged as a warning and reported as false.
		boolean success = true;
		
		try{
			// Rename the existing file
			String zippedFileName = "conf_before_user_key_reset.zip";
			String oldZippedFileName = zippedFileName + ".old";
			File oldZippedFile = new File (oldZippedFileName);
			File zippedFile = new File (zippedFileName);
			if ( zippedFile.exists()){
				zippedFile.renameTo(oldZippedFile);
			}

			 zippedFile = new File (zippedFileName);
			if ( !zippedFile.exists()){
				String info = "Successfully renamed the zip file";
				logger.info(info);
			}
			
			// Default name of the zipped file is conf_before_user_key_reset.zip
			ZipUtil.zip( ConfigMgr.getInstance().getConfigDirRoot(), zippedFileName );

			if ( zippedFile.exists()){
				String info = "Successfully created new zip file";
				logger.info(info);
				try{
					oldZippedFile.delete();
				}catch(Throwable t){
					String warn = "Warning: Could not remove old backup file." + t.getMessage();			
					logger.warn(warn);					
					// Just return the response code
					success = false;
				}
			}
			
		}catch(Throwable t){
			String warn = "Warning: Could not backup conf folder." + t.getMessage();			
			logger.warn(warn);
			
			// Just return the response code
			success = false;		
		}
		
		return success;
	}

	/**
	 * Reacts only to update events for CC_FILES entries whose path equals the configuration root.
	 * engine.properties is reloaded with overrides allowed and sql.properties is passed to Sql;
	 * other files and a null entity are ignored. It calls the static instance, not this.
	 */
	@Override
	public void onConfigurationChanged(ClusterEvent e) {
		if(SCCAgent.isFilesClusterEvent(e) && e.isUpdate()) {
			Files file = (Files)e.getChangedEntity();
			if( file == null ) {
				return;
			}
			String fileName = file.getFileName();
			if( "engine.properties".equals(fileName)) 
			{
				String filePath = file.getFilePath();
				// The stored path is compared with the raw CONFIG_DIR_VALUE, the same confDir
				// string setAdditionalProperties used to create the row, so rows from other
				// configuration roots are ignored.
				if( filePath != null && filePath.equals(configMgr.getConfigDirRoot()))
				{
					configMgr.loadPropertiesFromCCFiles(true);
					return;
				}
			}
			if( "sql.properties".equals(fileName)) 
			{
				String filePath = file.getFilePath();
				if( filePath != null && filePath.equals(configMgr.getConfigDirRoot()))
				{
					configMgr.loadSqlPropertiesFromCCFiles();
					return;
				}
			}
		}		
	}
	
	/**
	 * True when the canonical working directory contains both buildsystem and buildengine, or when
	 * BUILD_ENVIRONMENT is set to any value. Because && binds tighter than ||, the property alone
	 * is enough; if canonicalization fails, only the property test remains.
	 */
	public static boolean isBuildEnvironment() 
	{	
		File currentDir = new File(".");
		String currentDirPath = null;
		
		try {
			currentDirPath = currentDir.getCanonicalPath();
		} catch (IOException ioe) {
			;
		}
		
		if (currentDir != null && currentDirPath != null &&
				currentDirPath.contains("buildsystem") && 
				currentDirPath.contains("buildengine")
			|| System.getProperty("BUILD_ENVIRONMENT") != null) {
			return true;
		} else {
			return false;
		}
	}
}
