package com.obbenor.scc.agent.install;

import com.obbenor.component.common.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.TreeSet;

/**
 * This class is responsible for maintaining Installation information in a file.
 * The completed installation steps are stored to the file so that a later
 * installation run can tell which steps were already done.
 *
 */
public class InstallationInfo {
	/**
	 * Set once by checkConfigDir during static initialization; it is never null after that
	 * succeeds.
	 */
	private static String CONFIG_DIR = null;
	private static String INSTALLATION_INFO_FILE_NAME = "InstallationInfo.properties";

	/////////////// INSTALLATION level settings /////////////////
	public static String USER_KEY_INSTALLED                   = "USER_KEY_INSTALLED";
	public static String ROOT_PASS_INSTALLED                  = "ROOT_PASS_INSTALLED";
	public static String DEFAULT_USER_PASS_ENCRYPTED          = "DEFAULT_USER_PASS_ENCRYPTED";
	public static String DEFAULT_JMS_USER_PASS_ENCRYPTED      = "DEFAULT_JMS_USER_PASS_ENCRYPTED";
	public static String DEFAULT_COGNOS_USER_PASS_ENCRYPTED   = "DEFAULT_COGNOS_USER_PASS_ENCRYPTED";
	public static String JDBC_DRIVER_FILES_INSTALLED          = "JDBC_DRIVER_FILES_INSTALLED";
	public static String JDBC_CONFIG_DONE                     = "JDBC_CONFIG_DONE";
	public static String DB_INIT_DONE                         = "DB_INIT_DONE"; 
	public static String STAGING_JDBC_CONFIG_DONE			  = "STAGING_JDBC_CONFIG_DONE";
	public static String STAGING_DB_INIT_DONE                 = "STAGING_DB_INIT_DONE";
	public static String AGENT_NAME_INSTALLED                 = "AGENT_NAME_INSTALLED";
	public static String WEB_CONTAINER_CONFIGURED             = "WEB_CONTAINER_CONFIGURED";   
	public static String JETTY_CONFIGURED                     = "JETTY_CONFIGURED";
	public static String TIMEZONE_CONFIGURED                  = "TIMEZONE_CONFIGURED";   
	public static String EXPORTED_CONFIGURATION               = "EXPORTED_CONFIGURATION";
	public static String MOVED_CONFIGURATION                  = "MOVED_CONFIGURATION";
	public static String FORCE_CONFIG_STEPS                   = "FORCE_CONFIG_STEPS";
 	public static String WLP_PW_ENCODER_SPECIAL_CHARACTERS	  = "WLP_PW_ENCODER_SPECIAL_CHARACTERS";
   public static String HTTP_CONNECTOR_PORT_CONFIGURED       =  "HTTP_CONNECTOR_PORT_CONFIGURED";
   public static String SECURE_HTTP_CONFIGURED               = "SECURE_HTTP_CONFIGURED";
   /**
    * The stored key string differs from the field name. Existing files contain the string, so
    * changing it makes earlier entries unreadable.
    */
   public static String KEY_STORE_AND_TRUST_STORE_CONFIGURED = "KEY_STORE_TRUST_STORE_CONFIGURED";
	/////////////// INSTANCE level settings /////////////////
	public static String PACKAGE_DIRECTORY_PATH               = "PACKAGE_DIRECTORY_PATH";
	public static String CCENTER_NAME                         = "CCENTER_NAME";
	public static String CHOSEN_INSTALL_SET                   = "CHOSEN_INSTALL_SET";
	public static String CCENTER_PORT                         = "CCENTER_PORT";
	public static String CCENTER_TIMEZONE                     = "CCENTER_TIMEZONE";
	public static String CCENTER_JETTYPORT                    = "CCENTER_JETTYPORT";
	public static String CCENTER_JETTYDNS                     = "CCENTER_JETTYDNS";
	public static String CCENTER_LISTEN_ADDRESS               = "CCENTER_LISTEN_ADDRESS";
	public static String CCENTER_SECURE_PORT                  = "CCENTER_SECURE_PORT";
	public static String CCENTER_SECURE_LISTEN_ADDRESS        = "CCENTER_SECURE_LISTEN_ADDRESS";
	public static String CCENTER_WEB_HTTP_PORT                = "CCENTER_WEB_HTTP_PORT";
    public static String CCENTER_WEB_HTTPS_PORT               = "CCENTER_WEB_HTTPS_PORT";
    public static String CCENTER_WEB_START_HOSTNAME           = "CCENTER_WEB_START_HOSTNAME";
    public static String CCENTER_WEB_LISTEN_ADDRESS           = "CCENTER_WEB_LISTEN_ADDRESS";
    /**
     * Stored as "EVENT_REPOSITORY_AUTH", without the CCENTER prefix.
     */
    public static String CCENTER_EVENT_REPOSITORY_AUTH        = "EVENT_REPOSITORY_AUTH";
    public static String COM_IBM_TOOLS_ATTACH_ENABLE          = "COM_IBM_TOOLS_ATTACH_ENABLE";
    
    public static String EMAIL_HOSTNAME                       = "EMAIL_HOSTNAME";
    public static String EMAIL_PORT                           = "EMAIL_PORT";
    public static String EMAIL_USER                           = "EMAIL_USER";
    public static String EMAIL_PASSWORD                       = "EMAIL_PASSWORD";
    public static String EMAIL_RESPOND                        = "EMAIL_RESPOND";
    public static String EMAIL_ADMIN_ADDRESS                  = "EMAIL_ADMIN_ADDRESS";
    public static String EMAIL_CONFIGURATION_DONE             = "EMAIL_CONFIGURATION_DONE";

    public static String ORACLE_RAC_OR_SCAN_CONNECTION        = "ORACLE_RAC_OR_SCAN_CONNECTION";
	
	public static String CCENTER_DBTYPE                       = "CCENTER_DBTYPE";
	public static String CCENTER_DBHOST                       = "CCENTER_DBHOST";
	public static String CCENTER_DBPORT                       = "CCENTER_DBPORT";
	public static String CCENTER_DBNAME                       = "CCENTER_DBNAME";
	public static String CCENTER_DBUSER                       = "CCENTER_DBUSER";
	public static String CCENTER_DBSSL                        = "CCENTER_DBSSL";
    public static String CCENTER_DBSSL_VERSION                = "CCENTER_DBSSL_VERSION";
    public static String CCENTER_DBLOC                        = "CCENTER_DBLOC";
	public static String CCENTER_DBCONN_LOADBALANCE           = "CCENTER_DBCONN_LOADBALANCE";
	public static String CCENTER_DBCONN_FAILOVER              = "CCENTER_DBCONN_FAILOVER";
	public static String CCENTER_MSSQL_GLOBAL                 = "CCENTER_MSSQL_GLOBAL";
	public static String CCENTER_DBDRIVER                     = "CCENTER_DBDRIVER";
	/**
	 * Evaluates to "CCENTER_DBDRIVER1", and likewise 2 and 3 below. Changing CCENTER_DBDRIVER's
	 * string changes all three.
	 */
	public static String CCENTER_DBDRIVER1                    = CCENTER_DBDRIVER + "1"; 
	public static String CCENTER_DBDRIVER2                    = CCENTER_DBDRIVER + "2"; 
	public static String CCENTER_DBDRIVER3                    = CCENTER_DBDRIVER + "3"; 
	
	public static String STAGING_CCENTER_DBTYPE               = "STAGING_CCENTER_DBTYPE";
	public static String STAGING_CCENTER_DBHOST               = "STAGING_CCENTER_DBHOST";
	public static String STAGING_CCENTER_DBPORT               = "STAGING_CCENTER_DBPORT";
	public static String STAGING_CCENTER_DBNAME               = "STAGING_CCENTER_DBNAME";
	public static String STAGING_CCENTER_DBUSER               = "STAGING_CCENTER_DBUSER";
	public static String STAGING_CCENTER_DBSSL                = "STAGING_CCENTER_DBSSL";
    public static String STAGING_CCENTER_DBSSL_VERSION        = "STAGING_CCENTER_DBSSL_VERSION";
    public static String STAGING_CCENTER_DBLOC                = "STAGING_CCENTER_DBLOC";
	public static String STAGING_CCENTER_DBCONN_LOADBALANCE   = "STAGING_CCENTER_DBCONN_LOADBALANCE";
	public static String STAGING_CCENTER_DBCONN_FAILOVER      = "STAGING_CCENTER_DBCONN_FAILOVER";
	

	public static String JMS_ENABLE                     = "JMS_ENABLE";
	public static String JMS_TYPE                       = "JMS_TYPE";
	public static String JMS_HOSTNAME                   = "JMS_HOSTNAME";
	public static String JMS_PORT                       = "JMS_PORT";
	public static String JMS_QUEUEMANAGER               = "JMS_QUEUEMANAGER";
	/**
	 * The stored key is "JMS_CHANNEL", spelled correctly, whatever the field name says.
	 */
	public static String JMS_CHNANEL                    = "JMS_CHANNEL";
	public static String JMS_SUBJECT                    = "JMS_SUBJECT";
	public static String JMS_TOPIC                      = "JMS_TOPIC";
	public static String JMS_USERID                     = "JMS_USERID";
	public static String JMS_PASSWORD                   = "JMS_PASSWORD";
	public static String JMS_EMBEDBROKER                = "JMS_EMBEDBROKER";
	public static String JMS_DATADIRECTORY              = "JMS_DATADIRECTORY";
	public static String JMS_TIMETOLIVE                 = "JMS_TIMETOLIVE";
	public static String JMS_BROKERNAME                 = "JMS_BROKERNAME";
	public static String JMS_RETRIES                    = "JMS_RETRIES";
	public static String JMS_RETRYWAIT                  = "JMS_RETRYWAIT";
	public static String JMS_CONFIG_DONE                = "JMS_CONFIG_DONE";
	
	public static String COGNOS_DISPATCHER_HOST_NAME  = "COGNOS_DISPATCHER_HOST_NAME";
	public static String COGNOS_DISPATCHER_PORT		  = "COGNOS_DISPATCHER_PORT";

	public static String COGNOS_CONFIGURATION_DONE              = "COGNOS_CONFIGURATION_DONE";
	public static String COGNOS_CONFIGURATION_AFTER_MAINT_INSTALL_DONE     = "COGNOS_CONFIGURATION_AFTER_MAINT_INSTALL_DONE";
	public static String COGNOS_CONFIGURATION_NAMESPACE         = "COGNOS_CONFIGURATION_NAMESPACE";
	public static String COGNOS_CONFIGURATION_USERID            = "COGNOS_CONFIGURATION_USERID";
	public static String COGNOS_CONFIGURATION_PASSWORD          = "COGNOS_CONFIGURATION_PASSWORD";
	public static String COGNOS_CONFIGURATION_DB_NAME           = "COGNOS_CONFIGURATION_DB_NAME";
	public static String COGNOS_CONFIGURATION_DB_HOSTNAME       = "COGNOS_CONFIGURATION_DB_HOSTNAME";
	public static String COGNOS_CONFIGURATION_DB_PORT           = "COGNOS_CONFIGURATION_DB_PORT";
    public static String COGNOS_CONFIGURATION_DB_SSL            = "COGNOS_CONFIGURATION_DB_SSL";
    public static String COGNOS_CONFIGURATION_DB_SSL_VERSION    = "COGNOS_CONFIGURATION_DB_SSL_VERSION";
	public static String COGNOS_CERTIFICATE_ALIAS               = "COGNOS_CERTIFICATE_ALIAS";
	public static String SECURE_COGNOS_CONNECTION_CONFIGURED    = "SECURE_COGNOS_CONNECTION_CONFIGURED";
	public static String COGNOS_INSTALLED                       = "COGNOS_INSTALLED";
	public static String COGNOS_AUTO_START						= "COGNOS_AUTO_START";
	public static String JAVA_WEB_APP_SERVER_AUTO_STOP			= "JAVA_WEB_APP_SERVER_AUTO_STOP";

	
	public static String MAX_HEAP_SIZE							= "MAX_HEAP_SIZE";

    /* FTP Agent JMX Connector Property Items */
    public static String JMXMP_CONNECTOR_PORT_CONFIGURED = "JMXMP_CONNECTOR_PORT_CONFIGURED";
	public static String FTPAGENT_JMXMP_PORT = "FTPAGENT_JMXMP_PORT";
	/**
	 * Stored as "SNMP_CONNECTOR_CONFIGURED", without the FTP prefix.
	 */
	public static String FTP_SNMP_CONNECTOR_CONFIGURED = "SNMP_CONNECTOR_CONFIGURED";
	public static String FTP_SNMP_PORT = "FTP_SNMP_PORT";
	public static String FTP_SNMP_HOST_ADDRESS = "FTP_SNMP_HOST_ADDRESS";

	/**
	 * Whether an embedded db was chosen during installation
	 */
	public static String USE_EMBEEDED_DB = "USE_EMBEDDED_DB";

	public static String CC_VERSION = "CC_VERSION";
	public static String CC_BUILD_NUMBER = "CC_BUILD_NUMBER";
	
	public static String CCD_VERSION = "CCD_VERSION";
	public static String CCD_BUILD_NUMBER = "CCD_BUILD_NUMBER";
	
	/**
	 * Stored as "EXTERNAL_AUTH_CONFIGURED".
	 */
	public static String SEAS_CONFIGURED = "EXTERNAL_AUTH_CONFIGURED";
	public static String INSTALLER_FORCE_COGNOS_CONFIGCC_FOR_WINDOWS = "INSTALLER_FORCE_COGNOS_CONFIGCC_FOR_WINDOWS";
	public static String ICC_ECS_BACKUP_FILE_NAME = "ICC_ECS_BACKUP_FILE_NAME";
	public static String ICC_ECS_BACKUP_FILE_PASSWORD = "ICC_ECS_BACKUP_FILE_PASSWORD";
	public static String PREPARE_STANDALONE_HOST = "PREPARE_STANDALONE_HOST";
	public static String PREPARE_STANDALONE_PORT = "PREPARE_STANDALONE_PORT";
	public static String PREPARE_STANDALONE_DIR = "PREPARE_STANDALONE_DIR";
	public static String PREPARE_STANDALONE_11_1 = "PREPARE_STANDALONE_11_1";
	
	/**
	 * Comparisons against this value ignore case; setDone and setTrue write it exactly as given.
	 */
	public static String TRUE_STRING = "true";
	public static String FALSE_STRING = "false";
	
	/**
	 * A variable used to hold all installation information; its keys are enumerated in sorted order.
	 */
	private static Properties installInfo = new Properties() {
											@Override
											public synchronized Enumeration<Object> keys() {
												// Returns a sorted snapshot of the keys, so an
												// enumeration never reflects later changes. All keys
												// must be mutually comparable: a non-String key
												// added through getInstallInfo() would make this
												// throw ClassCastException.
												return Collections.enumeration(new TreeSet<>(super.keySet()));
											}
									    	};
    /**
     * A variable used to hold the full path to installation information file
     */
	private static String fullPathToInstallInfo = null;
    
	static {
       // The order matters. loadInstallationInfo builds the file path from CONFIG_DIR, so
       // checkConfigDir must run first. If it throws, class initialization fails and every later
       // use of this class fails too.
       checkConfigDir();
       loadInstallationInfo();
	}
    
    /**
     * Function : getProperty
     * Description : This function is used to return the value of the property passed in the parameter.
     * @param propertyName : Name of the property to be retrieved.
     * @return The value obtained for the passed property name.
     */   
	public static String getProperty(String propertyName){
		String value = installInfo.getProperty(propertyName);
		return value;
	}
	
	/**
	 * Function : isDone
	 * Description : This function is used to determine if a particular installation step has been
	 * 				 completed or not in the current installation process. 
	 * @param installStep : This is the actual step which needs to be verified.
	 * @return Boolean value indicating the status of the installation step.
	 */
	public static boolean isDone(String installStep) {
		String value = getProperty(installStep);
		// The match ignores case, so "TRUE" or "True" count as done. A missing key counts as not
		// done.
		if ((null != value) && value.equalsIgnoreCase(TRUE_STRING)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Function : isTrue
	 * Description : This function is used to determine if a particular property has been set
	 * 	to true in the current installation process. 
	 * @param propertyName : This is the actual property which needs to be verified.
	 * @return Boolean value indicating whether the passed property has true as its value.
	 */
	public static boolean isTrue(String propertyName) {
		String value = getProperty(propertyName);
		// Same test as isDone: true in any letter case, and false when the key is missing.
		if ((null != value) && value.equalsIgnoreCase(TRUE_STRING)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Function : isSet
	 * Description : This function is used to determine if a particular property has been set
	 * or not in the current installation process. 
	 * @param propertyName : This is the actual property which needs to be verified.
	 * @return Boolean value indicating whether the passed property has a value.
	 */
	public static boolean isSet(String propertyName) {
		String value = getProperty(propertyName);
		// An empty string counts as set; only a missing key returns false.
		if (null != value) {
			return true;
		}
		return false;
	}


	/**
	 * Function : isYes
	 * Description : This function is used to determine if a particular property has been set
	 * to 'Y' as its value.
	 * @param propertyName : This is the actual property which needs to be verified.
	 * @return Boolean value indicating whether the passed property has a Y as its value.
	 */
	public static boolean isYes(String propertyName) {
		String value = getProperty(propertyName);
		// Only "Y" or "y" match. "Yes" or "true" return false.
		if ((null != value) && value.equalsIgnoreCase("Y")) {
			return true;
		}
		return false;
	}

	/**
	 * Function : setTrue
	 * Description : This function is used to set a specified property to true 
	 * 				 in the current installation process.
	 * @param propertyName : This is the actual property which needs to be set to true
	 */   
	public static void setTrue(String propertyName) {
		// Writes the same value as setDone, so isDone and isTrue both report it.
		setProperty(propertyName, TRUE_STRING);
	}
	
	/**
	 * Function : setProperty
	 * Description : This function is used to save a particular property & value
	 * 				 to the configuration store.
	 * @param propertyName : This is name of the property.
	 * @param value : This is the value corresponding to the property.
	 */   
	public static void setProperty(String propertyName, String value){
		
		// Properties rejects null values, so null is stored as an empty string. A key set to null
		// therefore still counts for isSet.
		if (value == null) {
		    value = "";
		}
		
		// propertyName must not be null or this throws NullPointerException. Only this key
		// triggers Util.stackTrace before the write.
		if (propertyName.contentEquals(DEFAULT_USER_PASS_ENCRYPTED)) {
            Util.stackTrace();
		}
		
		// Holds the same monitor that the synchronized Properties methods use, so an update and
		// its file write cannot interleave with another writer's.
		synchronized(installInfo){
			FileOutputStream fos = null;
			try {
				// The in-memory value is updated before the file is written. After an IOException,
				// memory holds the new value but the file does not.
				installInfo.setProperty(propertyName, value);
				// Every call truncates and rewrites the whole file from the in-memory map, so the
				// map, not the file, is what later reads see.
				fos = new FileOutputStream(fullPathToInstallInfo);
				// The file name is written as the comment line at the top of the file.
				installInfo.store(fos, INSTALLATION_INFO_FILE_NAME);
				fos.close();
			} catch (IOException ioe) {
				if (null != fos) {
					try {
						fos.close();
					} catch (Throwable t) {
						// ignore errors while trying to close the stream
					}
				}
				String err = "---------------- ERROR -----------------";
				System.out.println(err);
				System.out.println(" Error while storing installation step info to file : " 
						     + INSTALLATION_INFO_FILE_NAME);
				System.out.println("Error : " + ioe.getMessage());
				ioe.printStackTrace();
				System.out.println(err);
				System.out.println("Installation Info file Contents :");
				installInfo.list(System.out);
				
				// Exits with a failure status only outside InstallAnywhere. Under InstallAnywhere the run
				// continues with memory and file out of step.
				if (!Installer.isInstallAnywhereRunning()) {
					System.out.println("\n\nHalting the system ...");
					System.exit(1);
				}
			}
		}
	}

	/**
	 * Function : setDone
	 * Description : This function is used to set a specified installation step as 
	 * 				 completed in the current installation process.
	 * @param installStep : This is the actual step which needs to be marked as Done
	 */   
	public static void setDone(String installStep) {
		// Persists immediately through setProperty, so a later run sees the step as done.
		setProperty(installStep, TRUE_STRING);
	}
	
	/**
	 * Function : checkConfigDir
	 * Description : This function is used to check if the CONFIG_DIR system property, naming the
	 * 				 directory which holds the installation information, has been specified.
	 * @param none
	 */   
    private static void checkConfigDir() {
       	// Read from the JVM system property, e.g. -DCONFIG_DIR=/opt/cfg, not from the environment.
       	CONFIG_DIR = System.getProperty("CONFIG_DIR");
       	if (null == CONFIG_DIR) {
       		throw new RuntimeException("Please specify the CONFIG_DIR parameter...");
       	}
    }
    
	/**
	 * Function : loadInstallationInfo
	 * Description : This function is used to load the information related to the current
	 * 				 installation process.
	 * @param none
	 */   
	private static void loadInstallationInfo() {
		try {
			// For example, CONFIG_DIR "/opt/cfg" gives "/opt/cfg/InstallationInfo.properties".
			fullPathToInstallInfo = CONFIG_DIR + File.separator + INSTALLATION_INFO_FILE_NAME;
			File file = new File(fullPathToInstallInfo);
			// A missing file is created empty and nothing is loaded, so every isDone check starts
			// false. If CONFIG_DIR does not exist, createNewFile throws and the error path below
			// runs.
			if (!file.exists()) {
				file.createNewFile();
			} else {
				InputStream in = new FileInputStream(fullPathToInstallInfo);
				installInfo.load(in);
				in.close();
			}
		} catch (IOException ioe) {
			String err = "---------------- ERROR -----------------";
			System.out.println(err);
			System.out.println(" Error while loading installation info file : " 
					             + INSTALLATION_INFO_FILE_NAME);
			System.out.println("Error : " + ioe.getMessage());
			ioe.printStackTrace();
			System.out.println("Halting the system ...");
			System.out.println(err);
			// Under InstallAnywhere the run continues with whatever was loaded, possibly nothing.
			if (!Installer.isInstallAnywhereRunning()) {
				System.out.println("Aborting configuration process...");
				System.exit(1);
			}
		}
	}
	
	/**
	 * Function : getInstallInfo
	 * Description : This function is used to return the properties object which holds all the
	 * 				 information related to the current installation process.
	 * @param none
	 */   
	public static Properties getInstallInfo() { 
		// Returns the shared live object. Changes made through it are not written to the file
		// until the next setProperty call.
		return installInfo;
	}
	
	public static void main(String[] args) {
		// Creating an instance only forces the static initializer, which checks CONFIG_DIR and
		// loads or creates the file. The instance itself is unused.
		new InstallationInfo();
	}
}
