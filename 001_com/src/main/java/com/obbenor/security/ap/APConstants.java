/*
 * Groups, as implicitly public static final interface fields, the names of fields and options in a
 * product key, byte result and error codes, and single-character type tags; the interface itself
 * is package-private, so only classes in this package can implement it or refer to it.
 */
package com.obbenor.security.ap;

/**
* Constants Interface for License Management.
*
* APKey class uses the constants to prevent hard codes.
*
*/

interface APConstants {

    /**
     * Package-name prefix that already ends in a dot, so a simple class name can be appended
     * directly.
     */
    String pkg = "com.obbenor.security.ap.";
    
    String PRODUCT = "PRODUCT";
	String EXPIRE_DATE = "EXPIRATION-DATE";
	String ACTIVATION_DATE = "ACTIVATION-DATE";
	String AP_VERSION = "AP-VERSION";	
	String ELLIPTIC_CURVE = "ELLIPTIC_CURVE";
	String CPU_ID = "CPU-ID";
	String LICENSE_ID = "LICENSE-ID";
	String CUSTOMER_NAME = "CUSTOMER-NAME";
	String PSP = "PSP";
	String PLATFORM = "OPERATING-SYSTEM";
	String ACCT_NUM = "ACCT-NUM";
	String KEY_NUM = "KEY-NUM";
	
	/**
     * For B2Bi 
	 */
	String FTPS ="SFTP";
	String FTP ="FTP";
	String HTTP = "HTTP";
	String HTTPS = "SHTTP";
	String AS2 = "AS2";
	String FTPP = "FTP-PLUS";
	String FSDA = "FTP-SD-ADDR";
	String FSDP = "FTP-SD-PORT";
	
	
	/**
	 * Operation return code and Product key file error code
	*/
	byte AP_SUCCESS = 0;
	/**
	 * Success is zero and most failures are negative, but the two CERTICOM codes are positive, so
	 * a test for less than zero misses them.
	 */
	byte AP_OPTION_NOT_FOUND = -1;
    byte AP_OPTION_EXPIRED_WARN = -5;
    byte AP_OPTION_EXPIRED_HALT = -6;
    byte AP_VALUE_DID_NOT_MATCH = -7;
	byte AP_INVALID_FILE = -10;
	byte AP_INVALID_FORMAT = -12;
	byte AP_INVALID_OPTION = -13;
	byte AP_INVALID_DATE = -14;
	byte AP_CERTICOM_FAILED = 1;
	byte AP_CERTICOM_FAILED_8 = 8;
	

	/**
	 * APtypes
	 */
	final static char 
		APTEXT = 'T', 
		APSELLIST = 'S', 
		APMULTISEL = 'M', 
		APMULTIEDIT = 'E', 
		APDATE = 'D', 
		APBOOLEAN = 'B', 
		APNUMERIC = 'N', 
		APVERSISION = 'V',
		APWARNING = 'W',
		APPUBSIGN = 'Z';
	
}
