/*
 * Holds the string keys that name each managed object type, and groups them into an SCC list, a CD
 * list, an SSP list and a list of types excluded from XML operations. Each list is built with
 * Arrays.asList when the class initializes. That makes it fixed in size, so add and remove throw
 * UnsupportedOperationException, and it holds the string values the constants had at that moment.
 * Lookups such as contains compare with equals, so case and spaces count: "reportSchedule" or
 * "Server Group" only match when written exactly like that.
 */
package com.obbenor.scc.common.services;

import java.util.Arrays;
import java.util.List;

/** 
 * Defines the Object Types
 */
public class ObjectTypes {
    
    /*
     * Constants defining the SCC Object Types
     */
    public static String RULE = "Rule";
    /**
     * These SCC fields are not final, so the compiler reads them at run time instead of copying
     * them into callers, but reassigning one later does not change SCC_OBJECTS, which already
     * holds the old value.
     */
    public static String ACTION = "Action";
    public static String RULE_SCHEDULE = "RuleSchedule";
    /**
     * The value differs from the constant name: SLC_STD holds "SlaGroup", not a string built from
     * its own name.
     */
    public static String SLC_STD = "SlaGroup";
    public static String SLC_WC = "SlcWcGroup";
    public static String SLC_WF = "SlcWfGroup";
    public static String SLC_SCHEDULE = "SlcSchedule";
    public static String MESSAGE_LIST = "MessageList";
    public static String META_DATA_RULE = "MetadataRule";
    public static String META_DATA_ACTION = "MetadataAction";
    public static String META_DATA_FIELD_MAPPING = "MetadataFieldMap";
    /**
     * SERVER holds "Node", and SERVER_GROUP holds a value with a space in it, so both are matched
     * by these exact strings rather than by their constant names.
     */
    public static String SERVER = "Node";
    public static String SERVER_GROUP = "Server Group";
    public static String SYSTEM = "System";
    public static String REPORT = "Report";
    /**
     * The values do not share one case style: REPORT_SCHEDULE, SCHEDULED_REPORT and
     * DATA_VISIBILITY_GROUP start in lowercase while the others are capitalized, and equals-based
     * lookups are case-sensitive.
     */
    public static String REPORT_SCHEDULE = "reportSchedule";
    public static String SCHEDULED_REPORT = "scheduledReport";
    public static String EMAIL_LIST = "EmailList";
    public static String DATA_VISIBILITY_GROUP = "dataVisibilityGroup";
    public static String CALENDAR = "Calendar";
    public static String ROLE = "Role";
    public static String USER = "User";
    
    /**
     * Lists all 22 SCC keys in declaration order, and none of them appears in NON_XML_OBJECTS.
     */
    public static final List<String> SCC_OBJECTS = Arrays.asList(RULE, ACTION, RULE_SCHEDULE, SLC_STD, 
            SLC_WC, SLC_WF, SLC_SCHEDULE, MESSAGE_LIST, META_DATA_RULE, META_DATA_ACTION, 
            META_DATA_FIELD_MAPPING, SERVER, SERVER_GROUP, SYSTEM, REPORT, REPORT_SCHEDULE, 
            SCHEDULED_REPORT, EMAIL_LIST, DATA_VISIBILITY_GROUP, CALENDAR, ROLE, USER); 
    
    /**
     * The CD keys are kept apart from the SCC keys above and appear in CD_OBJECTS instead of
     * SCC_OBJECTS.
     */
    public static String NETMAP_NODE = "NetmapNode";
    public static String NETMAP_MODE = "NetmapMode";
    public static String COMM_PATH = "CommPath";
    public static String INIT_PARMS = "InitParms";
    public static String USER_AUTH = "UserAuth";
    public static String USER_PROXY = "UserProxy";
    public static String TRANSLATE_TABLE = "TranslateTable";
    /**
     * The Secure+ values contain spaces and a plus sign, so code that compares them must use the
     * whole string as written.
     */
    public static String SECURE_PLUS_KEYCERT = "Secure+ Key Certificate";
    public static String SECURE_PLUS_TRUSTEDCERT = "Secure+ Trusted Certificate";
    public static String SECURE_PLUS_CIPHER = "Secure+ Cipher Suite";
    public static String SECURE_PLUS_NODE = "Secure+ Node";
    public static String SECURE_PLUS_PARMFILE = "Secure+ Parmfile";
    
    /**
     * Lists all 12 CD keys, and each of them also appears in NON_XML_OBJECTS.
     */
    public static final List<String> CD_OBJECTS = Arrays.asList(NETMAP_NODE, NETMAP_MODE, COMM_PATH, 
            INIT_PARMS, USER_AUTH, USER_PROXY, TRANSLATE_TABLE, SECURE_PLUS_KEYCERT, 
            SECURE_PLUS_TRUSTEDCERT, SECURE_PLUS_CIPHER, SECURE_PLUS_NODE, SECURE_PLUS_PARMFILE); 
    
    /*
     * Constants defining operations for supporting the SSP Object Types
     */
    public static final String SSP_ENGINE = "sspEngine";
    /**
     * Unlike the fields above, the SSP keys are final compile-time constants, so the compiler
     * copies their values into the classes that use them, and changing one takes effect there only
     * after those classes are recompiled.
     */
    public static final String SSP_ADAPTER_CD = "sspAdapterCD";
    public static final String SSP_ADAPTER_HTTP = "sspAdapterHTTP";
    public static final String SSP_ADAPTER_FTP = "sspAdapterFTP";
    public static final String SSP_ADAPTER_SFTP = "sspAdapterSFTP";
    public static final String SSP_ADAPTER_PESIT = "sspAdapterPESIT"; 
    public static final String SSP_NETMAP_CD = "sspNetmapCD";
    public static final String SSP_NETMAP_HTTP = "sspNetmapHTTP";
    public static final String SSP_NETMAP_FTP = "sspNetmapFTP"; 
    public static final String SSP_NETMAP_SFTP = "sspNetmapSFTP"; 
    public static final String SSP_NETMAP_PESIT = "sspNetmapPESIT"; 
    public static final String SSP_POLICY_CD = "sspPolicyCD";
    public static final String SSP_POLICY_HTTP = "sspPolicyHTTP";
    public static final String SSP_POLICY_FTP = "sspPolicyFTP";
    public static final String SSP_POLICY_SFTP = "sspPolicySFTP";
    public static final String SSP_POLICY_PESIT = "sspPolicyPESIT";
    public static final String SSP_EA_SERVER = "sspEAServer";
    public static final String SSP_PERIMETER_SERVER = "sspPerimServer";
    public static final String SSP_STEP_INJECTION = "sspStepInjection";
    public static final String SSP_PASSWORD_POLICY = "sspPasswordPolicy";
    public static final String SSP_USER_STORE = "sspUserStore";
    public static final String SSP_KEY_STORE = "sspKeyStore";
    public static final String SSP_SSO = "sspSSO";
    public static final String SSP_CM_USER = "sspCmUser";
    public static final String SSP_SYS_GLOBALS = "sspSysGlobals"; 
    public static final String SSP_ACCEPTER = "sspAccepter";
    /**
     * SSP_OBJECTS below lists all 27 SSP keys in declaration order. NON_XML_OBJECTS is every CD
     * key, with NETMAP_MODE placed before NETMAP_NODE, followed by every SSP key, and it is a raw
     * List, so its elements are read back as Object.
     */
    public static final String SSP_SYSTEM_SSL = "sspSystemSSL"; 
    
    /* SSP_OBJECTS lists all SSP object type names */
    public static final List<String> SSP_OBJECTS = Arrays.asList(SSP_ENGINE, 
            SSP_ADAPTER_CD, SSP_ADAPTER_HTTP, SSP_ADAPTER_FTP, SSP_ADAPTER_SFTP, SSP_ADAPTER_PESIT, 
            SSP_NETMAP_CD, SSP_NETMAP_HTTP, SSP_NETMAP_FTP, SSP_NETMAP_SFTP, SSP_NETMAP_PESIT, 
            SSP_POLICY_CD, SSP_POLICY_HTTP, SSP_POLICY_FTP, SSP_POLICY_SFTP, SSP_POLICY_PESIT, 
            SSP_EA_SERVER, SSP_PERIMETER_SERVER, SSP_STEP_INJECTION, SSP_PASSWORD_POLICY, SSP_USER_STORE, 
            SSP_KEY_STORE, SSP_SSO, SSP_CM_USER, SSP_SYS_GLOBALS, SSP_ACCEPTER, SSP_SYSTEM_SSL);
    
    /* NON_XML_OBJECTS contains names of objects that do not support XML operations */
    public static final List NON_XML_OBJECTS = Arrays.asList(NETMAP_MODE, NETMAP_NODE, COMM_PATH, INIT_PARMS, 
            USER_AUTH, USER_PROXY, TRANSLATE_TABLE, SECURE_PLUS_KEYCERT, 
            SECURE_PLUS_TRUSTEDCERT, SECURE_PLUS_CIPHER, SECURE_PLUS_NODE, SECURE_PLUS_PARMFILE, 
            SSP_ENGINE, SSP_ADAPTER_CD, SSP_ADAPTER_HTTP, SSP_ADAPTER_FTP, SSP_ADAPTER_SFTP, SSP_ADAPTER_PESIT, 
            SSP_NETMAP_CD, SSP_NETMAP_HTTP, SSP_NETMAP_FTP, SSP_NETMAP_SFTP, SSP_NETMAP_PESIT, 
            SSP_POLICY_CD, SSP_POLICY_HTTP, SSP_POLICY_FTP, SSP_POLICY_SFTP, SSP_POLICY_PESIT, 
            SSP_EA_SERVER, SSP_PERIMETER_SERVER, SSP_STEP_INJECTION, SSP_PASSWORD_POLICY, SSP_USER_STORE, 
            SSP_KEY_STORE, SSP_SSO, SSP_CM_USER, SSP_SYS_GLOBALS, SSP_ACCEPTER, SSP_SYSTEM_SSL);
    
}
