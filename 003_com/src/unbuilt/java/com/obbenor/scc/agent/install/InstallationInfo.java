/*
 * Keeps one process-wide Properties table of installer step flags and configuration values, loaded
 * from a properties file in the directory named by the CONFIG_DIR system property when the class
 * is first initialized. Reads go through getProperty and the boolean helpers, which only consult
 * memory, while each write through setProperty, setTrue or setDone updates the table and then
 * rewrites the whole file while holding the table's lock. The class cannot be initialized without
 * CONFIG_DIR. A failed load or write prints diagnostics and ends the JVM with status 1 unless
 * Installer reports that InstallAnywhere is running.
 */
package com.obbenor.scc.agent.install;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.TreeSet;

/*
 * This class helps the installer to store information about various steps done during the installation, so that later
 * configuration phases can skip the steps that are already done.
 * The information is kept in InstallationInfo.properties inside the CONFIG_DIR directory.
 */
public class InstallationInfo {

    /**
     * Null until checkConfigDir copies the CONFIG_DIR system property into it during static
     * initialization.
     */
    private static String CONFIG_DIR = null;
    /**
     * Also passed to store as the header comment, so the rewritten file starts with a comment line
     * holding this name.
     */
    private static String INSTALLATION_INFO_FILE_NAME = "InstallationInfo.properties";

    // install steps....
    public static String USER_KEY_INSTALLED = "USER_KEY_INSTALLED";
    public static String ROOT_PASS_INSTALLED = "ROOT_PASS_INSTALLED";

    // default user password data...
    public static String DEFAULT_USER_PASS_ENCRYPTED = "DEFAULT_USER_PASS_ENCRYPTED";
    public static String DEFAULT_JMS_USER_PASS_ENCRYPTED = "DEFAULT_JMS_USER_PASS_ENCRYPTED";
    public static String DEFAULT_COGNOS_USER_PASS_ENCRYPTED = "DEFAULT_COGNOS_USER_PASS_ENCRYPTED";

    public static String JDBC_DRIVER_FILES_INSTALLED = "JDBC_DRIVER_FILES_INSTALLED";
    // db data
    public static String JDBC_CONFIG_DONE = "JDBC_CONFIG_DONE";
    public static String DB_INIT_DONE = "DB_INIT_DONE";

    // staging db info
    public static String STAGING_JDBC_CONFIG_DONE = "STAGING_JDBC_CONFIG_DONE";
    public static String STAGING_DB_INIT_DONE = "STAGING_DB_INIT_DONE";

    // agent name
    public static String AGENT_NAME_INSTALLED = "AGENT_NAME_INSTALLED";

    // configure web container settings....
    public static String WEB_CONTAINER_CONFIGURED = "WEB_CONTAINER_CONFIGURED";

    // configure timezone...
    public static String TIMEZONE_CONFIGURED = "TIMEZONE_CONFIGURED";

    // export cognos configuration...
    public static String EXPORTED_CONFIGURATION = "EXPORTED_CONFIGURATION";
    public static String MOVED_CONFIGURATION = "MOVED_CONFIGURATION";

    public static String FORCE_CONFIG_STEPS = "FORCE_CONFIG_STEPS";

    public static String WLP_PW_ENCODER_SPECIAL_CHARACTERS = "WLP_PW_ENCODER_SPECIAL_CHARACTERS";
    public static String HTTP_CONNECTOR_PORT_CONFIGURED = "HTTP_CONNECTOR_PORT_CONFIGURED";
    public static String SECURE_HTTP_CONFIGURED = "SECURE_HTTP_CONFIGURED";
    /**
     * The stored key is the string value, not the field name, so renaming the field keeps existing
     * files readable, but changing the string would make a step already recorded look undone.
     */
    public static String KEY_STORE_AND_TRUST_STORE_CONFIGURED = "KEY_STORE_TRUST_STORE_CONFIGURED";
    public static String KEYSTORE_CHANGE_FORCE_COGNOS_CONFIGCC = "KEYSTORE_CHANGE_FORCE_COGNOS_CONFIGCC";
    public static String JRE_TRUST_STORE_PWD_CONFIGURED = "JRE_TRUST_STORE_PWD_CONFIGURED";
    public static String COGNOS_NEEDS_JRE_TRUST_STORE_PWD = "COGNOS_NEEDS_JRE_TRUST_STORE_PWD";

    // CCenter specific data....
    public static String CCENTER_NAME = "CCENTER_NAME";

    public static String CHOSEN_INSTALL_SET = "CHOSEN_INSTALL_SET";
    public static String CCENTER_PORT = "CCENTER_PORT";
    public static String CCENTER_TIMEZONE = "CCENTER_TIMEZONE";
    public static String CCENTER_USER_HOME = "CCENTER_USER_HOME";
    public static String CCENTER_JETTYPORT = "CCENTER_JETTYPORT";
    public static String CCENTER_JETTYDNS = "CCENTER_JETTYDNS";
    public static String CCENTER_LISTEN_ADDRESS = "CCENTER_LISTEN_ADDRESS";
    public static String CCENTER_SECURE_PORT = "CCENTER_SECURE_PORT";
    public static String CCENTER_SECURE_LISTEN_ADDRESS = "CCENTER_SECURE_LISTEN_ADDRESS";
    public static String CCENTER_WEB_HTTP_PORT = "CCENTER_WEB_HTTP_PORT";
    public static String CCENTER_WEB_HTTPS_PORT = "CCENTER_WEB_HTTPS_PORT";
    public static String CCENTER_WEB_START_HOSTNAME = "CCENTER_WEB_START_HOSTNAME";
    public static String CCENTER_WEB_LISTEN_ADDRESS = "CCENTER_WEB_LISTEN_ADDRESS";
    public static String HTTPS_STRICT_TRANSPORT_SECURITY = "HTTPS_STRICT_TRANSPORT_SECURITY";
    public static String WEB_CHANGE_FORCE_COGNOS_CONFIGCC = "WEB_CHANGE_FORCE_COGNOS_CONFIGCC";

    public static String STANDALONE_COGNOS_ECS_EXPORT_DONE = "STANDALONE_COGNOS_ECS_EXPORT_DONE";
    public static String ICC_ECS_BACKUP_FILE_NAME = "ICC_ECS_BACKUP_FILE_NAME";
    public static String ICC_ECS_BACKUP_FILE_PASSWORD = "ICC_ECS_BACKUP_FILE_PASSWORD";
    public static String PREPARE_STANDALONE_HOST = "PREPARE_STANDALONE_HOST";
    public static String PREPARE_STANDALONE_PORT = "PREPARE_STANDALONE_PORT";
    public static String PREPARE_STANDALONE_DIR = "PREPARE_STANDALONE_DIR";
    public static String PREPARE_STANDALONE_11_1 = "PREPARE_STANDALONE_11_1";

    /**
     * Stored without the CCENTER_ prefix the field name carries; files written earlier hold
     * "EVENT_REPOSITORY_AUTH".
     */
    public static String CCENTER_EVENT_REPOSITORY_AUTH = "EVENT_REPOSITORY_AUTH";

    // IBM Tools
    public static String COM_IBM_TOOLS_ATTACH_ENABLE = "COM_IBM_TOOLS_ATTACH_ENABLE";
     
    // TLS Properties
    public static String COM_IBM_JSSE2_OVERRIDE_DEFAULT_TLS = "COM_IBM_JSSE2_OVERRIDE_DEFAULT_TLS";

    // mail service configuration
    public static String EMAIL_HOSTNAME = "EMAIL_HOSTNAME";
    public static String EMAIL_PORT = "EMAIL_PORT";
    public static String EMAIL_USER = "EMAIL_USER";
    public static String EMAIL_PASSWORD = "EMAIL_PASSWORD";
    public static String EMAIL_RESPOND = "EMAIL_RESPOND";
    public static String EMAIL_ADMIN_ADDRESS = "EMAIL_ADMIN_ADDRESS";
    public static String EMAIL_CONFIGURATION_DONE = "EMAIL_CONFIGURATION_DONE";

    public static String ORACLE_RAC_OR_SCAN_CONNECTION = "ORACLE_RAC_OR_SCAN_CONNECTION";

    public static String CCENTER_DBTYPE = "CCENTER_DBTYPE";
    public static String CCENTER_DBHOST = "CCENTER_DBHOST";
    public static String CCENTER_DBPORT = "CCENTER_DBPORT";
    public static String CCENTER_DBNAME = "CCENTER_DBNAME";
    public static String CCENTER_DBUSER = "CCENTER_DBUSER";
    public static String CCENTER_DBSSL = "CCENTER_DBSSL";
    public static String CCENTER_DBSSL_VERSION = "CCENTER_DBSSL_VERSION";
    public static String CCENTER_DBLOC = "CCENTER_DBLOC";
    public static String CCENTER_DBCONN_LOADBALANCE = "CCENTER_DBCONN_LOADBALANCE";
    public static String CCENTER_DBCONN_FAILOVER = "CCENTER_DBCONN_FAILOVER";
    public static String CCENTER_MSSQL_GLOBAL = "CCENTER_MSSQL_GLOBAL";
    public static String CCENTER_DBDRIVER = "CCENTER_DBDRIVER";
    /**
     * Derived keys, built at class initialization, read "CCENTER_DBDRIVER1" to
     * "CCENTER_DBDRIVER3"; they rely on CCENTER_DBDRIVER being assigned above them.
     */
    public static String CCENTER_DBDRIVER1 = CCENTER_DBDRIVER + "1";
    public static String CCENTER_DBDRIVER2 = CCENTER_DBDRIVER + "2";
    public static String CCENTER_DBDRIVER3 = CCENTER_DBDRIVER + "3";

    // for staging storage
    public static String STAGING_CCENTER_DBTYPE = "STAGING_CCENTER_DBTYPE";
    public static String STAGING_CCENTER_DBHOST = "STAGING_CCENTER_DBHOST";
    public static String STAGING_CCENTER_DBPORT = "STAGING_CCENTER_DBPORT";
    public static String STAGING_CCENTER_DBNAME = "STAGING_CCENTER_DBNAME";
    public static String STAGING_CCENTER_DBUSER = "STAGING_CCENTER_DBUSER";
    public static String STAGING_CCENTER_DBSSL = "STAGING_CCENTER_DBSSL";
    public static String STAGING_CCENTER_DBSSL_VERSION = "STAGING_CCENTER_DBSSL_VERSION";
    public static String STAGING_CCENTER_DBLOC = "STAGING_CCENTER_DBLOC";
    public static String STAGING_CCENTER_DBCONN_LOADBALANCE = "STAGING_CCENTER_DBCONN_LOADBALANCE";
    public static String STAGING_CCENTER_DBCONN_FAILOVER = "STAGING_CCENTER_DBCONN_FAILOVER";

    // JMS Info
    public static String JMS_ENABLE = "JMS_ENABLE";
    public static String JMS_TYPE = "JMS_TYPE";
    public static String JMS_HOSTNAME = "JMS_HOSTNAME";
    public static String JMS_PORT = "JMS_PORT";
    public static String JMS_QUEUEMANAGER = "JMS_QUEUEMANAGER";
    /**
     * The key written to and read from the file is "JMS_CHANNEL", whatever the field is called.
     */
    public static String JMS_CHNANEL = "JMS_CHANNEL";
    public static String JMS_SUBJECT = "JMS_SUBJECT";
    public static String JMS_TOPIC = "JMS_TOPIC";
    public static String JMS_USERID = "JMS_USERID";
    public static String JMS_PASSWORD = "JMS_PASSWORD";
    public static String JMS_EMBEDBROKER = "JMS_EMBEDBROKER";
    public static String JMS_DATADIRECTORY = "JMS_DATADIRECTORY";
    public static String JMS_TIMETOLIVE = "JMS_TIMETOLIVE";
    public static String JMS_BROKERNAME = "JMS_BROKERNAME";
    public static String JMS_RETRIES = "JMS_RETRIES";
    public static String JMS_RETRYWAIT = "JMS_RETRYWAIT";
    public static String JMS_CONFIG_DONE = "JMS_CONFIG_DONE";

    // Others
    public static String COGNOS_DISPATCHER_HOST_NAME = "COGNOS_DISPATCHER_HOST_NAME";
    public static String COGNOS_DISPATCHER_PORT = "COGNOS_DISPATCHER_PORT";

    public static String COGNOS_CONFIGURATION_DONE = "COGNOS_CONFIGURATION_DONE";
    public static String COGNOS_CONFIGURATION_AFTER_MAINT_INSTALL_DONE = "COGNOS_CONFIGURATION_AFTER_MAINT_INSTALL_DONE";

    public static String COGNOS_CONFIGURATION_NAMESPACE = "COGNOS_CONFIGURATION_NAMESPACE";
    public static String COGNOS_CONFIGURATION_USERID = "COGNOS_CONFIGURATION_USERID";
    public static String COGNOS_CONFIGURATION_PASSWORD = "COGNOS_CONFIGURATION_PASSWORD";
    public static String COGNOS_CONFIGURATION_DB_NAME = "COGNOS_CONFIGURATION_DB_NAME";
    public static String COGNOS_CONFIGURATION_DB_HOSTNAME = "COGNOS_CONFIGURATION_DB_HOSTNAME";
    public static String COGNOS_CONFIGURATION_DB_PORT = "COGNOS_CONFIGURATION_DB_PORT";
    public static String COGNOS_CONFIGURATION_DB_SSL = "COGNOS_CONFIGURATION_DB_SSL";
    public static String COGNOS_CONFIGURATION_DB_SSL_VERSION = "COGNOS_CONFIGURATION_DB_SSL_VERSION";

    public static String COGNOS_CERTIFICATE_ALIAS = "COGNOS_CERTIFICATE_ALIAS";
    public static String ICC_CERTIFICATE_ALIAS = "ICC_CERTIFICATE_ALIAS";
    public static String COGNOS_CERTIFICATE_THIRD_PARTY = "COGNOS_CERTIFICATE_THIRD_PARTY";
    public static String SECURE_COGNOS_CONNECTION_CONFIGURED = "SECURE_COGNOS_CONNECTION_CONFIGURED";
    public static String COGNOS_CAM_KEYSTORE_SYNCED_WITH_ICC = "COGNOS_CAM_KEYSTORE_SYNCED_WITH_ICC";
    public static String INSTALLER_FORCE_COGNOS_CONFIGCC_FOR_WINDOWS = "INSTALLER_FORCE_COGNOS_CONFIGCC_FOR_WINDOWS";
    public static String ALLOWED_TO_USE_ICC_CERTIFICATE_FOR_COGNOS = "ALLOWED_TO_USE_ICC_CERTIFICATE_FOR_COGNOS";

    public static String COGNOS_INSTALLED = "COGNOS_INSTALLED";
    // auto start
    public static String COGNOS_AUTO_START = "COGNOS_AUTO_START";

    public static String JAVA_WEB_APP_SERVER_AUTO_STOP = "JAVA_WEB_APP_SERVER_AUTO_STOP";

    public static String MAX_HEAP_SIZE = "MAX_HEAP_SIZE";

    public static String JMXMP_CONNECTOR_PORT_CONFIGURED = "JMXMP_CONNECTOR_PORT_CONFIGURED";
    public static String FTPAGENT_JMXMP_PORT = "FTPAGENT_JMXMP_PORT";

    // for snmp
    public static String FTP_SNMP_CONNECTOR_CONFIGURED = "SNMP_CONNECTOR_CONFIGURED";
    public static String FTP_SNMP_PORT = "FTP_SNMP_PORT";
    public static String FTP_SNMP_HOST_ADDRESS = "FTP_SNMP_HOST_ADDRESS";

    /**
     * The file key is the string "USE_EMBEDDED_DB".
     */
    public static String USE_EMBEEDED_DB = "USE_EMBEDDED_DB";

    public static String CC_VERSION = "CC_VERSION";
    public static String CC_BUILD_NUMBER = "CC_BUILD_NUMBER";
    public static String CC_PREVIOUS_VERSION = "CC_PREVIOUS_VERSION";

    // number of backups kept for the std.out - err files
    public static String NO_OF_BACKUPS_FOR_WINDOW_STD_OUT_FILE = "NO_OF_BACKUPS_FOR_WINDOW_STD_OUT_FILE";
    public static String NO_OF_BACKUPS_FOR_UNIX_STD_OUT_FILE = "NO_OF_BACKUPS_FOR_UNIX_STD_OUT_FILE";
    /**
     * A plain int default, not a property key; it is never written by the code here.
     */
    public static int DEFAULT_NO_OF_BACKUPS_STD_OUT_FILE = 5;

    /**
     * isDone and isTrue compare against this case-insensitively, so "TRUE" or "True" in the file
     * also count.
     */
    public static String TRUE_STRING = "true";
    public static String FALSE_STRING = "false";

    public static String WEBSTART_COPY_DELAY = "WEBSTART_COPY_DELAY";

    // keys are returned sorted so that the stored file is ordered
    private static Properties installInfo = new Properties() {
        // Every key in the table is a String because setProperty and load only add Strings, so the
        // TreeSet sorts them by character code: "CCENTER_NAME" comes before "CC_VERSION", since
        // 'E' (0x45) precedes '_' (0x5F).
        @Override
        public synchronized Enumeration<Object> keys() {
            // Each call builds a fresh sorted snapshot, so an enumeration already handed out does
            // not see later additions.
            return Collections.enumeration(new TreeSet<>(super.keySet()));
        }
    };

    /**
     * This initializer and the table above must stay before the static block: initializers run in
     * text order, and a null assignment placed after the block would wipe the path
     * loadInstallationInfo sets.
     */
    private static String fullPathToInstallInfo = null;

    /*---- Static Init block : loads the installation info when the class is loaded.....---*/
    static {
        // The check must come first because loadInstallationInfo builds the path from CONFIG_DIR.
        // The RuntimeException thrown here surfaces as ExceptionInInitializerError, and any later
        // use of the class then fails with NoClassDefFoundError.
        checkConfigDir();
        loadInstallationInfo();
    }

    /**
     * Returns the raw stored string, or null when the key was never loaded or set; a key written
     * with a null value comes back as "".
     */
    public static String getProperty(String propertyName) {
        String value = installInfo.getProperty(propertyName);
        return value;
    }

    /**
     * True only for "true" in any letter case; a missing key, "", "yes" or "1" all give false. The
     * logic matches isTrue; the two differ only in name.
     */
    public static boolean isDone(String installStep) {
        String value = getProperty(installStep);
        if (null != value && value.equalsIgnoreCase(TRUE_STRING))
            return true;
        return false;
    }

    public static boolean isTrue(String propertyName) {
        String value = getProperty(propertyName);
        if (null != value && value.equalsIgnoreCase(TRUE_STRING))
            return true;
        return false;
    }

    /**
     * True for any stored value, even "" and "false", so setProperty(key, null) makes this return
     * true.
     */
    public static boolean isSet(String propertyName) {
        String value = getProperty(propertyName);
        if (null != value)
            return true;
        return false;
    }

    /**
     * Accepts only a single "Y" or "y"; "yes" and "true" give false.
     */
    public static boolean isYes(String propertyName) {
        String value = getProperty(propertyName);
        if (null != value && value.equalsIgnoreCase("Y"))
            return true;
        return false;
    }

    /**
     * Stores "true", the same as setDone.
     */
    public static void setTrue(String propertyName) {
        setProperty(propertyName, TRUE_STRING);
    }

    /**
     * Properties is a Hashtable and throws NullPointerException on null values, so null is stored
     * as "" and the key still counts as set.
     */
    public static void setProperty(String propertyName, String value) {
        if (value == null)
            value = "";

        // Holding the table's monitor serialises concurrent writers, so two calls cannot
        // interleave truncating and writing the file; Properties' own synchronized methods use the
        // same lock.
        synchronized (installInfo) {
            FileOutputStream fos = null;
            try {
                // Memory is updated before the file is opened, so when the write fails the new
                // value stays in the table and isDone and getProperty already see it.
                installInfo.setProperty(propertyName, value);
                // Opening truncates the file and every entry is written again, so each set costs a
                // full rewrite of the table, not an append.
                fos = new FileOutputStream(fullPathToInstallInfo);
                installInfo.store(fos, INSTALLATION_INFO_FILE_NAME);
                // An IOException thrown by close is handled by the same catch as a failed write.
                fos.close();
            } catch (IOException ioe) {
                // leave no resources opened
                if (null != fos)
                    try {
                        // Errors from this second close are swallowed so the message below reports
                        // the first failure.
                        fos.close();
                    } catch (Throwable th) {
                    }

                String err = "---------------- ERROR -----------------";
                System.out.println(err);
                System.out.println(" Error while storing installation step info to file : "
                        + INSTALLATION_INFO_FILE_NAME);
                System.out.println("Error : " + ioe.getMessage());
                ioe.printStackTrace();
                System.out.println(err);
                System.out.println("Installation Info file Contents :");
                // Dumps the in-memory table, already holding the new value; Properties.list
                // shortens values longer than 40 characters to 37 followed by "...".
                installInfo.list(System.out);
                // Outside InstallAnywhere, a failed write ends the JVM with a non-zero status. Under
                // InstallAnywhere it carries on with the value held only in memory.
                if (!Installer.isInstallAnywhereRunning()) {
                    System.out.println("\n\nHalting the system ...");
                    System.exit(1);
                }
            }
        }
    }

    /**
     * Marks a step finished by storing "true"; isDone then returns true for it in this run and,
     * once the file is written, in later runs.
     */
    public static void setDone(String installStep) {
        setProperty(installStep, TRUE_STRING);
    }

    /**
     * Reads a JVM system property, for example one given as -DCONFIG_DIR=..., and only checks that
     * it is present, not that the directory exists.
     */
    private static void checkConfigDir() {
        CONFIG_DIR = System.getProperty("CONFIG_DIR");
        if (null == CONFIG_DIR)
            throw new RuntimeException("Please specify the CONFIG_DIR parameter...");
    }

    private static void loadInstallationInfo() {

        try {

            // For a CONFIG_DIR of "/opt/cfg" on Unix this yields
            // "/opt/cfg/InstallationInfo.properties".
            fullPathToInstallInfo = CONFIG_DIR + File.separator + INSTALLATION_INFO_FILE_NAME;
            // When the directory is missing, createNewFile throws IOException, which reaches the
            // catch below; on a first run the created file is empty and the table starts empty.
            File file = new File(fullPathToInstallInfo);
            // if file doesn't exist then creating an empty one...
            if (!file.exists())
                file.createNewFile();
            else {
                // Properties.load reads ISO 8859-1 text with backslash escapes; if it throws
                // partway, the entries read before the failure stay in the table.
                InputStream in = new FileInputStream(fullPathToInstallInfo);
                installInfo.load(in);
                in.close();
            }
        } catch (IOException ioe) {
            String err = "---------------- ERROR -----------------";
            System.out.println(err);
            System.out.println(" Error while loading installation info file : " + fullPathToInstallInfo);
            System.out.println("Error : " + ioe.getMessage());
            ioe.printStackTrace();
            // Under InstallAnywhere the run goes on with whatever was loaded, possibly nothing,
            // and the next setProperty rewrites the file from that table alone.
            if (!Installer.isInstallAnywhereRunning()) {
                System.out.println("Aborting configuration process...");
                System.out.println(err);
                System.exit(1);
            }
            System.out.println(err);
        }

    }

    /**
     * Hands out the live shared table, not a copy; changes made through it reach the file only
     * when a later setProperty call rewrites it.
     */
    public static Properties getInstallInfo() {
        return installInfo;
    }

    /**
     * The constructor does nothing itself; creating an instance triggers class initialization, so
     * running main only checks CONFIG_DIR and loads or creates the file.
     */
    public static void main(String[] args) {
        new InstallationInfo();
    }

}
