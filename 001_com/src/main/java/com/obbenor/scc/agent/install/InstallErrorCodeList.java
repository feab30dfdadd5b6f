/*
 * Defines the process exit codes for the installation steps, grouped in ranges by step. Each group
 * has a base code for the step, and its specific failures are numbered upward from that base. For
 * example, DB_INIT is 4000, and its failures run from 4001 to 4014. These codes are meant as
 * System.exit statuses: FtpAgentConfigurator exits with JMXMP_INSTALL, and InstallUtil.halt takes
 * such a code. The fields are public static but not final, so any code can reassign them at run
 * time, and callers see the current value.
 */
package com.obbenor.scc.agent.install;

/**
 * Every value in the class is distinct, so a status maps back to exactly one step and cause.
 */
public class InstallErrorCodeList {

  /**
   * Failure while checking the installation type.
   */
  public static int INSTALLER_ERROR_INSTALL_TYPE_CHECK_ERROR=100;

  /**
   * Engine name step: an invalid name, and a configuration file that is missing, empty, unreadable
   * or lacking the service name element.
   */
  public static int ENGINE_NAME_INSTALL=1000;
  public static int ENGINE_NAME_INVALID_NAME=1001;
  public static int ENGINE_NAME_CONFIG_FILE_NOT_FOUND=1002;
  public static int ENGINE_NAME_CONFIG_FILE_EMPTY=1003;
  public static int ENGINE_NAME_IO_ERROR_WHILE_READING_CONFIG_FILE=1004;
  public static int ENGINE_NAME_SERVICE_NAME_ELEMENT_NOT_FOUND=1005;
	
  /**
   * The time zone step mirrors the engine name layout, with offsets 1 to 5 in the same order.
   */
  public static int TIMEZONE_INSTALL=1500;
  public static int TIMEZONE_INSTALL_INVALID_NAME=1501;
  public static int TIMEZONE_INSTALL_CONFIG_FILE_NOT_FOUND=1502;
  public static int TIMEZONE_INSTALL_CONFIG_FILE_EMPTY=1503;
  public static int TIMEZONE_INSTALL_IO_ERROR_WHILE_READING_CONFIG_FILE=1504;
  public static int TIMEZONE_INSTALL_TIMEZONE_ELEMENT_NOT_FOUND=1505;
	
  public static int ROOT_PASS_INSTALL=2000;
  public static int PRE_DEFINED_ADMIN_USER_CREATION=2500;
  
  /**
   * Database parameter step, with codes 3001 to 3007.
   */
  public static int DB_PARMS_CONFIG=3000;
  public static int DB_PARMS_NOT_ENOUGH_PARMS=3001;
  public static int DB_PARMS_NOT_ABLE_TO_CONNECT=3002;
  public static int DB_PARMS_CONFIG_FILE_NOT_FOUND=3003;
  public static int DB_PARMS_UNKNOWN_DB_TYPE=3004;
  public static int DB_PARMS_ERROR_WHILE_UPDATING_CONFIG_FILE=3005;
  public static int DB_PARMS_CONFIG_FILE_EMPTY=3006;
  public static int DB_PARMS_IO_ERROR_WHILE_READING_CONFIG_FILE= 3007;
  
  /**
   * Database initialization step. Codes 4013 and 4014 extend the same range.
   */
  public static int DB_INIT=4000;
  public static int DB_INIT_NOT_ENOUGH_PARMS= 4001;
  public static int DB_INIT_NOT_ABLE_TO_CONNECT=4002;
  public static int DB_INIT_UNABLE_TO_GET_TABLE_LIST=4003;
  public static int DB_INIT_SOME_TABLES_MISSING=4004;
  public static int DB_INIT_UNABLE_TO_CHECK_TABLE_EXISTENCE=4005;
  public static int DB_INIT_UNABLE_TO_GET_CONNECTION=4006;
  public static int DB_INIT_UNABLE_TO_DROP_TABLES=4007;
  public static int DB_INIT_ERROR_WHILE_EXECUTING_SQL=4008;
  public static int DB_INIT_ERROR_WHILE_CHECKING_SCRIPTS_DIR=4009;
  public static int DB_INIT_DB_SCRIPTS_DIR_DOES_NOT_EXIST=4010;
  public static int DB_INIT_DB_SCRIPTS_DIR_SYSTEM_VARIABLE_NOT_FOUND=4011;
  public static int DB_INIT_TABLES_ARE_NOT_UP_TO_DATE=4012;
  public static int MIGRATE_OLD_ALERT_COMMENTS=4013;
  public static int IMPORT_CLEAR_CONFIG_TABLES_CANNOT_OCCUR=4014;
  
  /**
   * Each base code from here on is followed by a code for too few parameters.
   */
  public static int HTTP_INSTALL=5000;
  public static int HTTP_INSTALL_NOT_ENOUGH_PARMS=5001;
  
  public static int SECURE_HTTP_INSTALL=6000;
  public static int SECURE_HTTP_INSTALL_NOT_ENOUGH_PARMS=6001;
  public static int SECURE_HTTP_BUILD_KEY_FAILED=6002;
  
  public static int JDBC_DRIVER_FILES_INSTALLTION=8000; 
  public static int JDBC_DRIVER_FILES_INSTALLTION_NOT_ENOUGH_PARMS=8001;
  
  public static int WEB_CONTAINER_CONFIG=9000;
  public static int WEB_CONTAINER_CONFIG_NOT_ENOUGH_PARMS=9001;

  /**
   * The 7000 group sits after 9000 in the class, so the numeric order does not follow the order in
   * the class.
   */
  public static int KEY_STORE_TRUST_STORE_INSTALL=7000;
  public static int KEY_STORE_TRUST_STORE_INSTALL_NOT_ENOUGH_PARMS=7001;
  
  /**
   * The JMS group ends with 11005, for creating the predefined JMS user.
   */
  public static int JMS_INSTALLATION=11000;
  public static int JMS_INSTALLATION_NOT_ENOUGH_PARMS=11001;
  public static int JMS_PARMS_CONFIG_FILE_NOT_FOUND=11002;
  public static int JMS_PARMS_CONFIG_FILE_EMPTY=11003;
  public static int JMS_ELEMENT_NOT_FOUND=11004;
  public static int PRE_DEFINED_JMS_USER_CREATION=11005;
  
  public static int COGNOS_INSTALLATION=12000;
  public static int COGNOS_INSTALLATION_NOT_ENOUGH_PARMS=12001;
  public static int COGNOS_PARMS_CONFIG_FILE_NOT_FOUND=12002;

  public static int EMAIL_INSTALLATION=13000;
  public static int EMAIL_INSTALLATION_NOT_ENOUGH_PARMS=13001;
  public static int EMAIL_PARMS_CONFIG_FILE_NOT_FOUND=13002;
  public static int EMAIL_PARMS_CONFIG_FILE_EMPTY=13003;
  
  /**
   * Stands alone, with no related codes.
   */
  public static int INCONSISTENT_CONFIGATION_STATE=15000;
  
  /**
   * On Unix-like systems a parent process sees only the low 8 bits of an exit status, so 500 is
   * read there as 244 and 501 as 245.
   */
  public static int JMXMP_INSTALL=500;
  public static int FTP_SNMP_INSTALL=501;

  /**
   * Event repository step.
   */
  public static int EVENT_REPOSITORY=600;

}
