/*
 * Shared names for the import tool: keys read from its Properties, directory attribute and object
 * names, action names, and bit flags for the userAccountControl attribute. The strings serve as
 * map keys and as attribute names inside DNs, so their exact case matters.
 */
package com.obbenor.hadrian.client;

/**
 * LdapConstants.java
 */
public interface LdapConstants {

    public static final String LDAP_SERVER_HOST = "LDAP_SERVER_HOST";

    public static final String LDAP_SERVER_PORT = "LDAP_SERVER_PORT";

    public static final String LDAP_SERVER_TYPE = "LDAP_SERVER_TYPE";

    /**
     * Appended after the first RDN when the import classes form a user DN, as in "CN=jdoe," +
     * "ou=people".
     */
    public static final String USER_BASE_DN = "USER_BASE_DN";

    public static final String SERVICE_PRINCIPAL = "SERVICE_PRINCIPAL";

    public static final String SERVICE_PRINCIPAL_PASSWORD = "SERVICE_PRINCIPAL_PASSWORD";

    public static final String USE_SSL = "USE_SSL";
    
    public static final String PROTOCOL = "PROTOCOL";
    
    public static final String OBJECT_CLASSES = "OBJECT_CLASSES";
    
    public static final String OBJECT_CLASS = "objectClass";
    
    public static final String USER_ATTRIBUTE = "USER_ATTRIBUTE";
    
    public static final String LDAP_IMPORT_HANDLER = "LDAP_IMPORT_HANDLER";
    
    /**
     * Upper case. InputFileHandler rewrites a cn header of any case to this value, so rows are
     * looked up by "CN".
     */
    public static final String CN = "CN";
    
    public static final String USER_PREFIX = "USER_PREFIX";
    
    public static final String UID = "uid";
    
    /**
     * Single-bit values that combine by OR: UF_NORMAL_ACCOUNT | UF_DONT_EXPIRE_PASSWD is 0x10200,
     * decimal 66048.
     */
    public static final int UF_ACCOUNTDISABLE = 0x0002;
    public static final int UF_PASSWD_NOTREQD = 0x0020;
    public static final int UF_PASSWD_CANT_CHANGE = 0x0040;
    public static final int UF_NORMAL_ACCOUNT = 0x0200;
    public static final int UF_DONT_EXPIRE_PASSWD = 0x10000;
    public static final int UF_PASSWORD_EXPIRED = 0x800000;

    public static final String CEUNIX_IMPORT_XML = "ceunixData.xml";
    public static final String SEARCH_FILTER = "SEARCH_FILTER";
    public static final String DISTINGUISHED_NAME = "dn";
    public static final String GROUP_NAME = "groupName";
    public static final String GROUP_DN = "GROUP_DN";
    /**
     * The import classes treat only the value true, in any case, as turning overwrite on.
     */
    public static final String OVERWRITE = "OVERWRITE";
    public static final String USER_NAME = "userName";
    public static final String ENTRY_NAME = "entryName";

    public static final String CEUNIX = "CEUNIX";
    public static final String RUN_MODE = "RUN_MODE";
    
    public static final String EXTERNAL = "EXTERNAL";
    public static final String INPUT_LOCATION = "INPUT_LOCATION";

    /**
     * Same text as DISTINGUISHED_NAME, so either name gives "dn".
     */
    public static final String DN = "dn";
    public static final String MEMBER_ATTRIBUTE = "MEMBER_ATTRIBUTE";
    public static final String AD = "AD";
    public static final String OTHER = "OTHER";
    public static final String UNICODEPWD = "unicodePwd";
    public static final String PASSWORD_ATTRIBUTE = "PASSWORD_ATTRIBUTE";
    public static final String USER_PASSWORD = "userPassword";
    public static final String PASSWORD = "password";
    /**
     * A Java charset name, usable with String.getBytes to encode text as little-endian UTF-16.
     */
    public static final String UTF16LE = "UTF-16LE";
    public static final String USER_ACCOUNT_CONTROL = "userAccountControl";
    public static final String SSH_PUBLIC_KEY = "sshPublicKey";

    /**
     * Action names are camelCase values, unlike the upper-case property keys above.
     */
    public static final String ADD_USER = "addUser";
    public static final String DELETE_USER = "deleteUser";
    public static final String ADD_USER_TO_GROUP = "addUserToGroup";
    public static final String DELETE_USER_FROM_GROUP = "deleteUserFromGroup";
    public static final String ADD_ATTRIBUTES_TO_USER = "addAttributesToUser";
    public static final String DELETE_ATTRIBUTES_FROM_USER = "deleteAttributesFromUser";
    public static final String LDAP_SEARCH = "ldapSearch";
    public static final String LDAP_IMPORT_PARAMETERS = "ldapImportToolParameters";
    
    
}
