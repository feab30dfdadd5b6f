/*
 * Holds shared names for the LDAP import tooling as compile-time constants, with no methods. The
 * upper-case string values are key names, the camel- or lower-case ones are attribute names or
 * plain values, and the int constants are bit masks. Any class that implements this interface, or
 * refers to it by name, gets these values. Equal strings compare equal wherever they come from.
 */
package com.obbenor.hadrian.api;

public interface LdapConstants
{
	
	//LDAP user params
	public final static String LDAP_SERVER_HOST = "LDAP_SERVER_HOST";
	public final static String LDAP_SERVER_PORT = "LDAP_SERVER_PORT";
	public final static String LDAP_SERVER_TYPE = "LDAP_SERVER_TYPE";
	public final static String USER_BASE_DN = "USER_BASE_DN";
	public final static String SERVICE_PRINCIPAL = "SERVICE_PRINCIPAL";
	/**
	 * Holds the same string that LdapImportToolAuditInfo removes from its map before rendering, so
	 * this value stays out of audit output only while the two strings stay equal.
	 */
	public final static String SERVICE_PRINCIPAL_PASSWORD = "SERVICE_PRINCIPAL_PASSWORD";
	public final static String SEAS_SERVER_PASSWORD = "SEAS_SERVER_PASSWORD";
	public final static String USE_SSL = "USE_SSL";
	public final static String PROTOCOL = "PROTOCOL";
	public final static String OBJECT_CLASSES = "OBJECT_CLASSES";
	/**
	 * OBJECT_CLASS is the attribute name itself. OBJECT_CLASSES is a separate upper-case key and
	 * must not be mixed up with it.
	 */
	public final static String OBJECT_CLASS = "objectClass";
	public final static String USER_ATTRIBUTE = "USER_ATTRIBUTE";
	public final static String LDAP_IMPORT_HANDLER = "LDAP_IMPORT_HANDLER";
	public final static String CN = "CN";
	public final static String USER_PREFIX = "USER_PREFIX";
	public final static String UID = "uid";
	/**
	 * Each UF_ value is a single distinct bit, so masks can be combined with OR and tested with
	 * AND. For example, UF_NORMAL_ACCOUNT | UF_DONT_EXPIRE_PASSWD is 0x0200 | 0x10000 = 0x10200,
	 * and (0x10200 & UF_ACCOUNTDISABLE) == 0 shows that the 0x0002 bit is clear.
	 */
	public final static int UF_ACCOUNTDISABLE = 0x0002;
	public final static int UF_PASSWD_NOTREQD = 0x0020;
	public final static int UF_PASSWD_CANT_CHANGE = 0x0040;
	public final static int UF_NORMAL_ACCOUNT = 0x0200;
	public final static int UF_DONT_EXPIRE_PASSWD = 0x10000;
	public final static int UF_PASSWORD_EXPIRED = 0x800000; 
	public final static String CEUNIX_IMPORT_XML="ceunixData.xml";	
	public final static String SEARCH_FILTER =  "SEARCH_FILTER";
	/**
	 * DISTINGUISHED_NAME and DN both hold "dn", so code that compares against either one matches
	 * the same attribute.
	 */
	public final static String DISTINGUISHED_NAME = "dn";
	public final static String GROUP_NAME = "groupName";
	public final static String GROUP_DN = "GROUP_DN";
	public final static String OVERWRITE = "OVERWRITE";
	public final static String ADD_LOGINCREDENTIALS = "ADD_LOGINCREDENTIALS";
	public final static String LOGINCREDENTIALS_NAME = "LOGINCREDENTIALS_NAME";
	public final static String LOGINCREDENTIALS_OBJECT_CLASSES = "LOGINCREDENTIALS_OBJECT_CLASSES";
	/**
	 * Holds two object class names separated by a comma, with no spaces. A reader has to split on
	 * "," to get "top" and "loginCredentials".
	 */
	public final static String DEFAULT_LOGINCREDENTIALS_OBJECT_CLASSES = "top,loginCredentials" ;
	public final static String DEFAULT_LOGINCREDENTIALS_NAME = "loginCredentials";
	public final static String USER_NAME = "userName";
	public final static String ENTRY_NAME = "entryName";
	public final static String CEUNIX = "CEUNIX";
	public final static String RUN_MODE = "RUN_MODE";
	public final static String EXTERNAL = "EXTERNAL";
	public final static String INPUT_LOCATION = "INPUT_LOCATION";
	public final static String DN = "dn";
	public final static String MEMBER_ATTRIBUTE = "MEMBER_ATTRIBUTE";
	public final static String AD = "AD";
	public final static String OTHER = "OTHER";
	public final static String ADLW = "ADLW";
	public final static String UNICODEPWD = "unicodePwd";
	public final static String PWDLASTSET = "pwdLastSet" ;
	public final static String PASSWORD_ATTRIBUTE = "PASSWORD_ATTRIBUTE";
	public final static String USER_PASSWORD = "userPassword";	
	/**
	 * Holds the same "password" key that LdapImportToolAuditInfo.doRender removes from the audit
	 * map before writing XML.
	 */
	public final static String PASSWORD = "password";
	/**
	 * Holds a standard Java charset name, so it can be passed to String.getBytes(String) or
	 * Charset.forName.
	 */
	public final static String UTF16LE = "UTF-16LE";	
	public final static String USER_ACCOUNT_CONTROL = "userAccountControl";
	public final static String SSH_PUBLIC_KEY ="sshPublicKey";
	public final static String DEBUG = "DEBUG";
	public final static String DATA_TRANSFORM_HANDLER ="DATA_TRANSFORM_HANDLER";
	public final static String MEMBEROF = "memberOf";
	public final static String MEMBEROF_ATTRIBUTE = "MEMBEROF_ATTRIBUTE";
	public final static String ADD_TO_GROUP = "ADD_TO_GROUP";
	
	//LDAP Operations
	public final static String ADD_USER = "addUser";
	/**
	 * The values from addUser through ldapImportToolParameters are repeated as private constants
	 * in LdapImportToolAuditInfo. A value changed here must be changed there too, or the two will
	 * no longer match.
	 */
	public final static String DELETE_USER = "deleteUser";
	public final static String ADD_USER_TO_GROUP= "addUserToGroup";
	public final static String DELETE_USER_FROM_GROUP = "deleteUserFromGroup";
	public final static String ADD_ATTRIBUTES_TO_USER = "addAttributesToUser";
	public final static String DELETE_ATTRIBUTES_FROM_USER = "deleteAttributesFromUser";
	public final static String LDAP_SEARCH = "ldapSearch";
	public final static String LDAP_IMPORT_PARAMETERS = "ldapImportToolParameters";	
	/**
	 * These operation values are compared as exact strings, so they must be matched exactly as
	 * spelled here.
	 */
	public final static String LDAP_PASSWORD_RESET = "ldapPassowrdReset";
	public final static String LDAP_PASSWORD_MUST_CHANGE = "ldapPassowrdMustChange";	
	public final static String LDAP_ENABLE_USERS = "enableUsers";
	



}
