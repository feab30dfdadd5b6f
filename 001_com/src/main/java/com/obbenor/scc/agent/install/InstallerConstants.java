/*
 * Holds the console text that the configuration steps print as section titles, warnings and an
 * error prefix. Every field is public static, and all but NOT_ENOUGH_PARMS are non-final, so code
 * can reassign them at run time.
 */
package com.obbenor.scc.agent.install;

import com.obbenor.component.common.Constants;

public class InstallerConstants {

	/**
	 * Most titles start with one space, but JMS, report server, email, event repository,
	 * authentication server and alert-comment titles do not.
	 */
	public static String ENGINE_NAME_INSTALL_TITLE = " Event processor (engine) name configuration ...";
	public static String TIME_ZONE_INSTALL_TITLE = " Engine time zone configuration ...";
	public static String ROOT_PASS_INSTALL_TITLE = " Installing root passphrase ...";
	public static String PRE_DEFINED_ADMIN_USER_CREATION_TITLE = " Creating the pre-defined administrator user ...";
	public static String PRE_DEFINED_ADMIN_USER_CONF_TITLE = " Administration User configuration... ";
	public static String PRE_DEFINED_JMS_USER_CREATION_TITLE = " Creating the pre-defined JMS user ...";
	public static String DB_PARM_CONFIG_TITLE = " Database connection parameters configuration ...";
	public static String COPY_JDBC_DRIVER_TITLE = " JDBC driver files installation ...";
	public static String DB_INIT_TITLE = " Database initialization ...";
	public static String MIGRATE_OLD_ALERT_COMMENTS = "Migrating old alert comments ...";

	public static String KEY_STORE_TRUST_STORE_CONFIG_TITLE = " Keystore / truststore configuration ...";
	/**
	 * This line and the next are indented with spaces so that, printed one after the other, they
	 * form a two-line warning under the keystore title.
	 */
	public static String KEY_STORE_TRUST_STORE_CONFIG_TITLE_MORE = "               Warning: Specify a valid keystore.(See the documentation to build one)";		
	public static String KEY_STORE_TRUST_STORE_CONFIG_TITLE_MORE_1 = "               Otherwise the secure connectors may not start.";
	/**
	 * These two warnings apply only when the truststore path is changed: database certificates
	 * must be imported again and the report-server HTTPS connection reconfigured.
	 */
	public static String KEY_STORE_TRUST_STORE_CONFIG_DATABASE_WARNING = "Warning: If you specified a new truststore file path, then you must import your database certificates again.";
	public static String KEY_STORE_TRUST_STORE_CONFIG_COGNOS_WARNING = "Warning: If you specified a new truststore file path, then you must reconfigure your Cognos HTTPS connection.";

	public static String HTTP_CONFIG_TITLE = " HTTP connector configuration (connection between event processor (engine) and the console)...";
	public static String SECURE_HTTP_INSTALL_TITLE = " Secure HTTP connector configuration (connection between Engine and the console)...";
	/**
	 * Printed as a note to go with SECURE_HTTP_INSTALL_TITLE.
	 */
	public static String SECURE_HTTP_INSTALL_TITLE_MORE = "Note: A valid keystore is needed for the secure connection.";
	/**
	 * LINE_SEP comes from com.obbenor.component.common.Constants, not the scc.common
	 * Constants used by Installer. The title prints as two lines.
	 */
	public static String WEB_CONTAINER_CONFIG_TITLE = " Java Wen Application serverconfiguration..." + Constants.LINE_SEP + "(This step is required for web client and launch page access.)";
	/**
	 * Also prints as two lines through the same LINE_SEP. It differs from
	 * WEB_CONTAINER_CONFIG_TITLE only in its wording and in naming the web client alone.
	 */
	public static String CCD_WEB_CONTAINER_CONFIG_TITLE = " Web Application server ..configuration..." + Constants.LINE_SEP + "(This step is required for web client.)";
	
	public static String JMS_INSTALL_TITLE = "JMS configuration ...";
	public static String COGNOS_INSTALL_TITLE = "Cognos dispatcher (report server) configuration ...";
	public static String EMAIL_INSTALL_TITLE = "Email (SMTP) server configuration ...";
	/**
	 * The only final field here. The text ends at "Error code :", so a code appended directly
	 * after it completes the message.
	 */
	public static final String NOT_ENOUGH_PARMS = "There are not enough parameters provided. Error code :";
	/**
	 * These mirror DB_PARM_CONFIG_TITLE and DB_INIT_TITLE for the staging database.
	 */
	public static String STAGING_DB_PARM_CONFIG_TITLE = " Staging database connection parameters configuration ...";
	public static String STAGING_DB_INIT_TITLE = " Staging database initialization ...";
	public static String JMXMP_CONFIG_TITLE = " JMXMP connector configuration ...";
	public static String FTP_SNMP_CONFIG_TITLE = " FTP SNMP connector configuration...";
	public static String EVENT_REPOSITORY_CONFIG_TITLE = "Event repository configuration ...";
	public static String PACKAGE_CONFIG_TITLE = " Package path configuration ...";
	public static String SEAS_CONFIG_TITLE = "External Authentication Server configuration ...";
}
