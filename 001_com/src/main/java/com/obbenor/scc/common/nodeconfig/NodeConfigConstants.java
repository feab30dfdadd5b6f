package com.obbenor.scc.common.nodeconfig;

import com.obbenor.scc.common.services.ObjectTypes;
import com.obbenor.scc.common.services.OperationTypes;

import java.util.Arrays;
import java.util.List;

/**
 * Description: NodeConfigConstants contains the various constants used within the nodeconfig API.
 * 
 */
public class NodeConfigConstants {
    
    /** The maximum size of a value that will be stored in the database */
    public static final int MAX_DB_COL_SIZE = 4000;
    
    /** The value of the parameter that will be sent in a call to delete a parameter from an object */
    public static final String NULL_PARM = "'~[DATA]'";
    
    /** The list of all possible "secret" secret parameters */
    public static final List<String> SECRET_PARMS = Arrays.asList("security", "pass", "pticdata", "local_password", 
                                                                  "STAT.USER", "cert.passphrase", "MCS.SIGNON");
    
    /**
     * The list of all possible parameters that should be returned first, in the exact given order when a call is made 
     * to getParms for Netmap objects
     */
    public static final List<String> FIRST_PARMS = Arrays
                                                         .asList("name", "userid", "group", "domain", "nodename", "cert.label", "trusted.cert.label", "cert.passphrase");
    
    /**
     * The list of all possible parameters that should be returned first, in the exact given order when a call is made 
     * to getParms for Secure+ Nodes that are of type .Local (to display the key certificate when deleting)
     */
    public static final List<String> FIRST_SECUREPLUS_DELETE_PARMS = Arrays.asList("nodename");
    
    /**
     * The list of all possible CC parameters that are used internally which scc7 should hide from the user
     */
    public static final List<String> INTERNAL_CC_PARMS = Arrays.asList("$netmap_check_extended$");
    
    // ____________________________CONFIG OBJECT TYPES_______________________________________________________________
    
    /* VERSION represents a list of Sterling Command Center versions */
    public static final int VERSION_OBJECT = 0;
    
    /* JOB represents a list of Sterling Command Center Jobs */
    public static final int JOB_OBJECT = 1;
    
    /* TEMPLATE represents a list of Sterling Commmand Center Templates */
    public static final int TEMPLATE_OBJECT = 2;
    
    /* Dummy Config ID to represent a list of templates */
    public static final int TEMPLATE_OBJECT_CONFIG_ID = -1;
    
    /**
     * Description: The list of valid object types
     * 
     */
    public static final List<Integer> VALID_CONFIG_OBJECT_TYPES = Arrays
                                                                        .asList(VERSION_OBJECT, JOB_OBJECT, TEMPLATE_OBJECT);
    
    /* The Version object type name for VERSION_OBJECT */
    public static final String CONFIG_OBJECT_TYPE_NAME_VERSION = "Version";
    
    /* The Object type name for JOB_OBJECT */
    public static final String CONFIG_OBJECT_TYPE_NAME_JOB = "Job";
    
    /* The Object type for TEMPLATE_OBJECT */
    public static final String CONFIG_OBJECT_TYPE_NAME_TEMPLATE = "Template";
    
    /**
     * Description: The list of valid object type names
     * 
     */
    public static final String[] CONFIG_OBJECT_TYPE_NAMES = {
        CONFIG_OBJECT_TYPE_NAME_VERSION, CONFIG_OBJECT_TYPE_NAME_JOB, CONFIG_OBJECT_TYPE_NAME_TEMPLATE };
    
    // ____________________________JOB_DISPOSITIONS___________________________________________________________________
    
    /** Represents either a good return code */
    public static final int GOOD_RC = 0;
    
    /** Represents either a return code in between good and bad */
    public static final int CANCELED_RC = 4;
    
    /** Represents either a a bad return code */
    public static final int BAD_RC = 8;
    
    /**
     * In a Chunk Job Configure, steps with a disposition of NEW are to be added to the job
     * 
     */
    public static final int DISP_NEW = 0;
    
    /**
     * In a Chunk Job Configure, steps with a disposition of OLD should not be added to the job / removed from the job if
     * they already exist
     */
    public static final int DISP_OLD = 1;
    
    /**
     * In Chunk Job Configure, steps with a disposition of MATCH should be added to the job if they exist, otherwise
     * ignore
     */
    public static final int DISP_MATCH = 2;
    
    /**
     * In a Chunk Job Configure, steps with a disposition of REPLACE are to be added to the job, the old step should be
     * deleted if it exists already
     */
    public static final int DISP_REPLACE = 3;
    
    /**
     * Description: The list of all possible valid dispositions
     * 
     */
    public static final List<Integer> VALID_DISPOSITIONS = Arrays
                                                                 .asList(DISP_NEW, DISP_OLD, DISP_MATCH, DISP_REPLACE);
    
    /**
     * Description: The list of valid disposition names
     * 
     */
    public static final String[] DISPOSITION_NAMES = {
        "New", "Old", "Match", "Replace" };
    
    // ___________________________STEPS_________________________________________________________________________
    
    /* NETMAP_NODE is a Netmap Node objects */
    public static final int NETMAP_NODE = 0;
    
    /* NETMAP_MODE is just a Netmap Mode objects */
    public static final int NETMAP_MODE = 1;
    
    /* COMMPATH is just a CommPath objects */
    public static final int NETMAP_COMMPATH = 2;
    
    /* INITPARMS represents just a list of InitParm objects */
    public static final int INITPARMS = 3;
    
    /* USER_AUTH represents a list of User Auth Objects */
    public static final int USER_AUTH = 4;
    
    /* USER_PROXY represents a list of User Proxy Objects */
    public static final int USER_PROXY = 5;
    
    /* TRANSLATE_TABLE represents a list of ASHTranslateTable Objects */
    public static final int TRANSLATE_TABLE = 6;
    
    /* SECURE_PLUS_KEYCERT represents a list of KeyCertificate Objects */
    public static final int SECURE_PLUS_KEYCERT = 7;
    
    /* SECURE_PLUS_TRUSTEDCERT represents a list of TrustedCertificate Objects */
    public static final int SECURE_PLUS_TRUSTEDCERT = 8;
    
    /* SECURE_PLUS_CIPHER represents a list of SecurePlusCipher Objects */
    public static final int SECURE_PLUS_CIPHER = 9;
    
    /* SECURE_PLUS_NODE represenets a list of SecurePlusNode objects */
    public static final int SECURE_PLUS_NODE = 10;
    
    /* SECURE_PLUS_PARMFILE represents a list of SecurePlusParmfile objects */
    public static final int SECURE_PLUS_PARMFILE = 11;
    
    /* SSP_ENGINE represents a list of SSPEngine objects */
    public static final int SSP_ENGINE = 12;
    
    /* SSP_ADAPTER represents a list of SSPAdapter objects */
    public static final int SSP_ADAPTER_CD = 13;
    /**
     * Each SSP code equals its position in VALID_OBJECTS and in OBJECT_NAMES, so
     * OBJECT_NAMES[SSP_ADAPTER_HTTP] is OBJECTNAME_SSP_ADAPTER_HTTP. Renumbering or inserting a
     * code here means shifting both lists the same way.
     */
    public static final int SSP_ADAPTER_HTTP = 14;
    public static final int SSP_ADAPTER_FTP = 15;
    public static final int SSP_ADAPTER_SFTP = 16;
    public static final int SSP_ADAPTER_PESIT = 17;
    
    /* SSP_NETMAP represents a list of SSPNetmap objects */
    public static final int SSP_NETMAP_CD = 18;
    /**
     * The same positional rule holds for the netmap codes: code 19 lands on index 19 of
     * OBJECT_NAMES, which holds OBJECTNAME_SSP_NETMAP_HTTP.
     */
    public static final int SSP_NETMAP_HTTP = 19;
    public static final int SSP_NETMAP_FTP = 20;
    public static final int SSP_NETMAP_SFTP = 21;
    public static final int SSP_NETMAP_PESIT = 22;
    
    /* SSP_POLICY represents a list of SSPPolicy objects */
    public static final int SSP_POLICY_CD = 23;
    /**
     * Codes 24 to 27 map by position to the HTTP, FTP, SFTP and PESIT policy names in
     * OBJECT_NAMES. The unbroken run from 0 to 38 is what lets a code serve as an array index.
     */
    public static final int SSP_POLICY_HTTP = 24;
    public static final int SSP_POLICY_FTP = 25;
    public static final int SSP_POLICY_SFTP = 26;
    public static final int SSP_POLICY_PESIT = 27;
    
    /* SSP_EASERVER represents a list of SSPEAServer objects */
    public static final int SSP_EA_SERVER = 28;
    
    /* SSP_PERIMETERSERVER represents a list of SSPPerimeterServer objects */
    public static final int SSP_PERIMETER_SERVER = 29;
    
    /* SSP_STEPINJECTION represents a list of SSPStepInjection objects */
    public static final int SSP_STEP_INJECTION = 30;
    
    /* SSP_PASSWORD_POLICY represents a list of SSPPasswordPolicy objects */
    public static final int SSP_PASSWORD_POLICY = 31;
    
    /* SSP_USER_STORE represents a list of SSPUserStrore objects */
    public static final int SSP_USER_STORE = 32;
    
    /* SSP_KEY_STORE represents a list of SSPKeyStore objects */
    public static final int SSP_KEY_STORE = 33;
    
    /* SSP_SSO represents a list of SSPSSO objects */
    public static final int SSP_SSO_CONFIG = 34;
    
    /* SSP_CM_USER represents a list of SSPCMUser objects */
    public static final int SSP_CM_USER = 35;
    
    /* SSP_SYS_GLOBALS represents a list of SSPSysGlobals objects */
    public static final int SSP_SYS_GLOBALS = 36;
    
    /* SSP_ACCEPTER represents a list of SSPAccepter Objects */
    public static final int SSP_ACCEPTER = 37;
    
    /* SSP_SYSTEM_SSL represents a list of SSPSystemSSLInfo Objects */
    public static final int SSP_SYSTEM_SSL_INFO = 38;
    
    /* CONFIG_ANY represents a list of all possible SCC configuration objects for a given server */
    public static final int CONFIG_ANY = 99;
    
    /**
     * Description: List of all valid objects type
     * 
     */
    public static final List<Integer> VALID_OBJECTS = Arrays
                                                            .asList(NETMAP_NODE, NETMAP_MODE, NETMAP_COMMPATH, INITPARMS, USER_AUTH, USER_PROXY, TRANSLATE_TABLE, SECURE_PLUS_KEYCERT, SECURE_PLUS_TRUSTEDCERT, SECURE_PLUS_CIPHER, SECURE_PLUS_NODE, SECURE_PLUS_PARMFILE, SSP_ENGINE, SSP_ADAPTER_CD, SSP_ADAPTER_HTTP, SSP_ADAPTER_FTP, SSP_ADAPTER_SFTP, SSP_ADAPTER_PESIT, SSP_NETMAP_CD, SSP_NETMAP_HTTP, SSP_NETMAP_FTP, SSP_NETMAP_SFTP, SSP_NETMAP_PESIT, SSP_POLICY_CD, SSP_POLICY_HTTP, SSP_POLICY_FTP, SSP_POLICY_SFTP, SSP_POLICY_PESIT, SSP_EA_SERVER, SSP_PERIMETER_SERVER, SSP_STEP_INJECTION, SSP_PASSWORD_POLICY, SSP_USER_STORE, SSP_KEY_STORE, SSP_SSO_CONFIG, SSP_CM_USER, SSP_SYS_GLOBALS, SSP_ACCEPTER, SSP_SYSTEM_SSL_INFO);
    
    /** NETMAP_NODE represents Netmap Node objects */
    public static final String OBJECTNAME_NETMAPNODE = ObjectTypes.NETMAP_NODE;
    
    /** NETMAP_MODE represents just a Netmap Mode object */
    public static final String OBJECTNAME_NETMAPMODE = ObjectTypes.NETMAP_MODE;
    
    /** COMMPATH represents just a CommPath object */
    public static final String OBJECTNAME_COMMPATH = ObjectTypes.COMM_PATH;
    
    /** INITPARMS represents just a list of InitParm objects */
    public static final String OBJECTNAME_INITPARMS = ObjectTypes.INIT_PARMS;
    
    /** USER_AUTH represents a list of User Auth objects */
    public static final String OBJECTNAME_USERAUTH = ObjectTypes.USER_AUTH;
    
    /** USER_PROXY represents a list of User Proxy objects */
    public static final String OBJECTNAME_USERPROXY = ObjectTypes.USER_PROXY;
    
    /** TRANSLATE_TABLE represents a list of ASHTranslate Table objects */
    public static final String OBJECTNAME_TRANSLATETABLE = ObjectTypes.TRANSLATE_TABLE;
    
    /** SECURE_PLUS_KEYCERT represents a list of Key Certificate objects */
    public static final String OBJECTNAME_SECUREPLUS_KEYCERT = ObjectTypes.SECURE_PLUS_KEYCERT;
    
    /** SECURE_PLUS_TRUSTEDCERT represents a list of Trusted Certificate objects */
    public static final String OBJECTNAME_SECUREPLUS_TRUSTEDCERT = ObjectTypes.SECURE_PLUS_TRUSTEDCERT;
    
    /** SECUREPLUS_CIPHER represents a list of Cipher objects */
    public static final String OBJECTNAME_SECUREPLUS_CIPHER = ObjectTypes.SECURE_PLUS_CIPHER;
    
    /** SECUREPLUS_NODE represents a list of Secure+ Node objects */
    public static final String OBJECTNAME_SECUREPLUS_NODE = ObjectTypes.SECURE_PLUS_NODE;
    
    /** SECUREPLUS_PARMFILE represents a list of Secure+ Parmfile objects */
    public static final String OBJECTNAME_SECUREPLUS_PARMFILE = ObjectTypes.SECURE_PLUS_PARMFILE;
    
    /** SSP_ENGINE represents a list of SSPEngine objects */
    public static final String OBJECTNAME_SSP_ENGINE = "sspEngine";
    
    /** SSP_ADAPTER represents a list of SSPAdapter objects */
    public static final String OBJECTNAME_SSP_ADAPTER_CD = "sspAdapterCD";
    /**
     * These names sit at indexes 14 to 17 of OBJECT_NAMES, matching the codes SSP_ADAPTER_HTTP to
     * SSP_ADAPTER_PESIT, so a name and its code must move together.
     */
    public static final String OBJECTNAME_SSP_ADAPTER_HTTP = "sspAdapterHTTP";
    public static final String OBJECTNAME_SSP_ADAPTER_FTP = "sspAdapterFTP";
    public static final String OBJECTNAME_SSP_ADAPTER_SFTP = "sspAdapterSFTP";
    public static final String OBJECTNAME_SSP_ADAPTER_PESIT = "sspAdapterPESIT";
    
    /** SSP_NETMAP represents a list of SSPNetmap objects */
    public static final String OBJECTNAME_SSP_NETMAP_CD = "sspNetmapCD";
    /**
     * These names sit at indexes 19 to 22 of OBJECT_NAMES, paired with the codes SSP_NETMAP_HTTP
     * to SSP_NETMAP_PESIT.
     */
    public static final String OBJECTNAME_SSP_NETMAP_HTTP = "sspNetmapHTTP";
    public static final String OBJECTNAME_SSP_NETMAP_FTP = "sspNetmapFTP";
    public static final String OBJECTNAME_SSP_NETMAP_SFTP = "sspNetmapSFTP";
    public static final String OBJECTNAME_SSP_NETMAP_PESIT = "sspNetmapPESIT";
    
    /** SSP_POLICY represents a list of SSPPolicy objects */
    public static final String OBJECTNAME_SSP_POLICY_CD = "sspPolicyCD";
    /**
     * These names sit at indexes 24 to 27 of OBJECT_NAMES, paired with the codes SSP_POLICY_HTTP
     * to SSP_POLICY_PESIT.
     */
    public static final String OBJECTNAME_SSP_POLICY_HTTP = "sspPolicyHTTP";
    public static final String OBJECTNAME_SSP_POLICY_FTP = "sspPolicyFTP";
    public static final String OBJECTNAME_SSP_POLICY_SFTP = "sspPolicySFTP";
    public static final String OBJECTNAME_SSP_POLICY_PESIT = "sspPolicyPESIT";
    
    /** SSP_EA_SERVER represents a list of SSPEAServer objects */
    public static final String OBJECTNAME_SSP_EA_SERVER = "sspEAServer";
    
    /** SSP_PERIMETER_SERVER represents a list of SSPPerimeterServer objects */
    public static final String OBJECTNAME_SSP_PERIMETER_SERVER = "sspPerimServer";
    
    /** SSP_STEP_INJECTION represents a list of SSPStepInjection objects */
    public static final String OBJECTNAME_SSP_STEP_INJECTION = "sspStepInjection";
    
    /** SSP_PASSWORD_POLICY represents a list of SSPPasswordPolicy objects */
    public static final String OBJECTNAME_SSP_PASSWORD_POLICY = "sspPasswordPolicy";
    
    /** SSP_USER_STORE represents a list of SSPUserStrore objects */
    public static final String OBJECTNAME_SSP_USER_STORE = "sspUserStore";
    
    /** SSP_KEY_STORE represents a list of SSPKeyStore objects */
    public static final String OBJECTNAME_SSP_KEY_STORE = "sspKeyStore";
    
    /** SSP_SSO represents a list of SSPSSO objects */
    public static final String OBJECTNAME_SSP_SSO = "sspSSO";
    
    /** SSP_CM_USER represents a list of SSPCMUser objects */
    public static final String OBJECTNAME_SSP_CM_USER = "sspCmUser";
    
    /** SSP_SYS_GLOBALS represents a list of SSPSysGlobals objects */
    public static final String OBJECTNAME_SSP_SYS_GLOBALS = "sspSysGlobals";
    
    /** SSP_ACCEPTER represents a list of SSPAccepter objects */
    public static final String OBJECTNAME_SSP_ACCEPTER = "sspAccepter";
    
    /** SSP_SYSTEM_SSL represents a list of SystemSSLInfo objects */
    public static final String OBJECTNAME_SSP_SYSTEM_SSL = "sspSystemSSL";
    
    /**
     * Description: List of all valid types names
     * 
     */
    public static final String[] OBJECT_NAMES = {
        OBJECTNAME_NETMAPNODE, OBJECTNAME_NETMAPMODE, OBJECTNAME_COMMPATH, OBJECTNAME_INITPARMS, OBJECTNAME_USERAUTH, OBJECTNAME_USERPROXY, OBJECTNAME_TRANSLATETABLE, OBJECTNAME_SECUREPLUS_KEYCERT, OBJECTNAME_SECUREPLUS_TRUSTEDCERT, OBJECTNAME_SECUREPLUS_CIPHER, OBJECTNAME_SECUREPLUS_NODE, OBJECTNAME_SECUREPLUS_PARMFILE, OBJECTNAME_SSP_ENGINE, OBJECTNAME_SSP_ADAPTER_CD, OBJECTNAME_SSP_ADAPTER_HTTP, OBJECTNAME_SSP_ADAPTER_FTP, OBJECTNAME_SSP_ADAPTER_SFTP, OBJECTNAME_SSP_ADAPTER_PESIT, OBJECTNAME_SSP_NETMAP_CD, OBJECTNAME_SSP_NETMAP_HTTP, OBJECTNAME_SSP_NETMAP_FTP, OBJECTNAME_SSP_NETMAP_SFTP, OBJECTNAME_SSP_NETMAP_PESIT, OBJECTNAME_SSP_POLICY_CD, OBJECTNAME_SSP_POLICY_HTTP, OBJECTNAME_SSP_POLICY_FTP, OBJECTNAME_SSP_POLICY_SFTP, OBJECTNAME_SSP_POLICY_PESIT, OBJECTNAME_SSP_EA_SERVER, OBJECTNAME_SSP_PERIMETER_SERVER, OBJECTNAME_SSP_STEP_INJECTION, OBJECTNAME_SSP_PASSWORD_POLICY, OBJECTNAME_SSP_USER_STORE, OBJECTNAME_SSP_KEY_STORE, OBJECTNAME_SSP_SSO, OBJECTNAME_SSP_CM_USER, OBJECTNAME_SSP_SYS_GLOBALS, OBJECTNAME_SSP_ACCEPTER, OBJECTNAME_SSP_SYSTEM_SSL };
    
    // ______________________OPERATIONS__________________________________________________________________
    
    /* CONFIG_CREATE represents an operation that will create a given configuration for a given object */
    public static final int CONFIG_CREATE = 0;
    
    /* CONFIG_DELETE represents an operation that will delete a given configuration for a given object */
    public static final int CONFIG_DELETE = 1;
    
    /*
     * CONFIG_REFRESH represents an operation that will refresh the operation from scc4 to scc7 for a particular
     * configuration object
     */
    public static final int CONFIG_REFRESH = 2;
    
    /* CONFIG_UPDATE represents an operation that will update a given configuration for a given object */
    public static final int CONFIG_UPDATE = 3;
    
    /*
     * CONFIG_REVERT represents an operation that will revert the revert an object to its previous version in scc4 i.e.
     * delete the current version on the node and insert an older version into the node
     */
    public static final int CONFIG_REVERT = 4;
    
    /*
     * CONFIG_CONNECT represents an operation that will connect a CommPath object to its partner and/or load balance to
     * any of its partners if necessary
     */
    public static final int CONFIG_CONNECT = 5;
    
    /*
     * CONFIG_DISCONNECT represents an operation that will disconnect a CommPath object from its partner and/or load
     * balance off of any of its partners if necessary
     */
    public static final int CONFIG_DISCONNECT = 6;
    
    /*
     * CONFIG_REKEY_SPLUS_PARMFILE represents an operation that will rekey all RSA certs in a parmfile and export the
     * new certs
     */
    public static final int CONFIG_REKEY_SPLUS_PARMFILE = 7;
    
    /*
     * CONFIG_SYNCH_SPLUS_PARMFILE represents an operation that will synch all DB responsible defaultcipher parms in a
     * parmfile (just used internally)
     */
    public static final int CONFIG_SYNCH_SPLUS_PARMFILE = 8;
    
    /*
     * CONFIG_VALIDATE_SPLUS_PARMFILE represents an operation that will Validate all DB responsible defaultcipher parms
     * in a parmfile (just used internally)
     */
    public static final int CONFIG_VALIDATE_SPLUS_PARMFILE = 9;
    
    /*
     * CONFIG_COPY_OBJECT_PARMS represents an operation that will copy all object parms of a sourceobject (just used
     * internally)
     */
    public static final int CONFIG_COPY_OBJECT_PARMS = 10;
    
    /**
     * Description: List of valid operations
     * 
     */
    public static final List<Integer> VALID_OPERATIONS = Arrays
                                                               .asList(CONFIG_CREATE, CONFIG_DELETE, CONFIG_REFRESH, CONFIG_UPDATE, CONFIG_REVERT, CONFIG_CONNECT, CONFIG_DISCONNECT, CONFIG_REKEY_SPLUS_PARMFILE, CONFIG_SYNCH_SPLUS_PARMFILE, CONFIG_VALIDATE_SPLUS_PARMFILE, CONFIG_COPY_OBJECT_PARMS);
    
    /** CONFIG_CREATE represents an operation that will create a given configuration for a given object */
    public static final String OPERATIONNAME_CREATE = OperationTypes.CREATE;
    
    /** CONFIG_DELETE represents an operation that will delete a given configuration for a given object */
    public static final String OPERATIONNAME_DELETE = OperationTypes.DELETE;
    
    /**
     * CONFIG_REFRESH represents an operation that will refresh the operation from scc4 to scc7 for a particular
     * configuration object
     */
    public static final String OPERATIONNAME_REFRESH = OperationTypes.REFRESH;
    
    /** CONFIG_UPDATE represents an operation that will update a given configuration for a given object */
    public static final String OPERATIONNAME_UPDATE = OperationTypes.UPDATE;
    
    /**
     * CONFIG_REVERT represents an operation that will revert the revert an object to its previous version in scc4 i.e.
     * delete the current version on the node and insert an older version into the node
     */
    public static final String OPERATIONNAME_REVERT = OperationTypes.REVERT;
    
    /**
     * CONFIG_CONNECT represents an operation that will connect a CommPath object to its partner and/or load balance to
     * any of its partners if necessary
     */
    public static final String OPERATIONNAME_CONNECT = OperationTypes.CONNECT;
    
    /**
     * CONFIG_DISCONNECT represents an operation that will disconnect a CommPath object from its partner and/or load
     * balance off of any of its partners if necessary
     */
    public static final String OPERATIONNAME_DISCONNECT = OperationTypes.DISCONNECT;
    
    /**
     * CONFIG_REKEY_SPLUS_PARMFILE represents an operation that will rekey all RSA certs in a parmfile and export the
     * new certs
     */
    public static final String OPERATIONNAME_REKEY_SPLUS_PARMFILE = OperationTypes.REKEY_SPLUS_PARMFILE;
    
    /**
     * CONFIG_SYNCH_SPLUS_PARMFILE represents an operation that will synch all DB responsible defaultcipher parms in a
     * parmfile (just used internally)
     */
    public static final String OPERATIONNAME_SYNCH_SPLUS_PARMFILE = OperationTypes.SYNCH_SPLUS_PARMFILE;
    
    /**
     * CONFIG_VALIDATE_SPLUS_PARMFILE represents an operation that will validate all DB responsible defaultcipher parms
     * in a parmfile (just used internally)
     */
    public static final String OPERATIONNAME_VALIDATE_SPLUS_PARMFILE = OperationTypes.VALIDATE_SPLUS_PARMFILE;
    
    /**
     * CONFIG_COPY_OBJECT_PARMS represents an operation that will copy object parms of a sourceobject (just used
     * internally)
     */
    public static final String OPERATIONNAME_COPY_OBJECT_PARMS = OperationTypes.COPY_OBJECT_PARMS;
    
    // additional non CC operations
    
    public static final String OPERATIONNAME_DUPLICATE = OperationTypes.DUPLICATE;
    /**
     * DUPLICATE, CREATEALIAS and CREATEOLD are absent from OPERATION_NAMES and have no int code in
     * VALID_OPERATIONS, so a lookup or check through either list will not find them.
     */
    public static final String OPERATIONNAME_CREATEALIAS = OperationTypes.CREATEALIAS;
    public static final String OPERATIONNAME_CREATEOLD = OperationTypes.CREATEOLD;
    
    /**
     * Description: List of Valid operation names
     * 
     */
    public static final String[] OPERATION_NAMES = {
        OPERATIONNAME_CREATE, OPERATIONNAME_DELETE, OPERATIONNAME_REFRESH, OPERATIONNAME_UPDATE, OPERATIONNAME_REVERT, OPERATIONNAME_CONNECT, OPERATIONNAME_DISCONNECT, OPERATIONNAME_REKEY_SPLUS_PARMFILE, OPERATIONNAME_SYNCH_SPLUS_PARMFILE, OPERATIONNAME_VALIDATE_SPLUS_PARMFILE, OPERATIONNAME_COPY_OBJECT_PARMS, };
    
    // ____________________________Job Status_______________________________________________________________
    
    /* Some acceptable Status for Jobs */
    public static final int JOB_COMPLETE = 0;
    /**
     * Status codes double as indexes into STATUS_NAMES: JOB_SCHEDULED is 3, so STATUS_NAMES[3] is
     * "Scheduled". A new status needs the next number, a name at the same position and an entry in
     * VALID_STATUSES.
     */
    public static final int JOB_HELD = 1;
    public static final int JOB_CANCELED = 2;
    public static final int JOB_SCHEDULED = 3;
    public static final int JOB_RUNNING = 4;
    
    /**
     * Description: List of valid statuses
     */
    public static final List<Integer> VALID_STATUSES = Arrays
                                                             .asList(JOB_COMPLETE, JOB_HELD, JOB_CANCELED, JOB_SCHEDULED, JOB_RUNNING);
    
    /**
     * Description: List of valid status names
     * 
     */
    public static final String[] STATUS_NAMES = {
        "Complete", "Held", "Canceled", "Scheduled", "Running" };
    
    // ____________________________Jobstream Steps_______________________________________________________________
    
    /*
     * The following list represents all possible key parameter names that service caller will be using to create Job
     * steps for their genjob calls
     */
    public static final String JOBID = "jobid";
    /**
     * "ccjob" is a separate key from "jobid". A step may carry one without the other.
     */
    public static final String CCJOB = "ccjob";
    public static final String JOBNAME = "jobname";
    public static final String JOBDESCRIPTION = "jobdescription";
    /**
     * "name" leads FIRST_PARMS and is one of the keys in DO_NOT_ALLOW_UPDATE_INITPARMS, so one
     * string drives both the ordering and the update block.
     */
    public static final String NAME = "name";
    public static final String DATA = "data";
    public static final String CONTACT_NAME = "contact_name";
    public static final String CONTACT_PHONE = "contact_phone";
    public static final String COPY_RECEIVE = "copy_receive";
    public static final String COPY_SEND = "copy_send";
    /**
     * These four keys make up DIRECTORY_PERMISSIONS, which lists them as upload, download,
     * program, process rather than in the order declared here.
     */
    public static final String DIR_DOWNLOAD = "dir_download";
    public static final String DIR_PROCESS = "dir_process";
    public static final String DIR_PROGRAM = "dir_program";
    public static final String DIR_UPLOAD = "dir_upload";
    public static final String CRC_OVERRIDES = "crc_overrides";
    public static final String CRC = "crc";
    public static final String PROTOCOL = "protocol";
    public static final String DESCRIPTION = "description";
    /**
     * "cert.label" is also a literal in FIRST_PARMS, where it follows "nodename". Its position in
     * that list, not here, sets the order in which it is returned.
     */
    public static final String KEY_CERT_LABEL = "cert.label";
    public static final String KEY_CERT_DATA = "cert.data";
    /**
     * "cert.passphrase" is written out as a literal both in FIRST_PARMS and in SECRET_PARMS.
     * Renaming it here alone takes it out of the parameter ordering and the secret list.
     */
    public static final String KEY_CERT_PASSPHRASE = "cert.passphrase";
    /**
     * "trusted.cert.label" is a literal in FIRST_PARMS, between "cert.label" and
     * "cert.passphrase".
     */
    public static final String TRUSTED_CERT_LABEL = "trusted.cert.label";
    public static final String TRUSTED_CERT_DATA = "trusted.cert.data";
    public static final String CERT_IMPORT_MODE = "import.mode";
    /**
     * This is a value sent under the CERT_IMPORT_MODE key, not a parameter key of its own.
     */
    public static final String CERT_IMPORT_MODE_VALUE = "add_or_replace";
    /**
     * "nodename" is repeated as a literal in FIRST_PARMS and is the only entry of
     * FIRST_SECUREPLUS_DELETE_PARMS.
     */
    public static final String NODE_NAME = "nodename";
    public static final String BASE_NAME = "basename";
    public static final String ENABLED_PROTOCOL = "enabled.protocol";
    public static final String OVERRIDE = "override";
    public static final String AUTH_TIMEOUT = "auth.timeout";
    public static final String SEA_ENABLED = "sea.enabled";
    public static final String SEA_CERTVALDEF = "sea.certvaldef";
    public static final String SEA_HOSTNAME = "sea.hostname";
    public static final String SEA_PORT = "sea.port";
    public static final String SPE_ENABLED = "spe.enabled";
    public static final String FIPS_ENABLED = "fips.enabled";
    public static final String CLIENT_AUTH = "client.auth";
    public static final String COMMON_NAME = "common.name";
    public static final String ENCRYPT_DATA = "encrypt.data";
    public static final String CIPHER_SUITES = "cipher.suites";
    public static final String SEED_VALUE = "seed.value";
    /**
     * The update history keys and the two keys below use camel case, unlike the lower-case,
     * underscore or dot keys around them. Lookups by equals need this exact spelling.
     */
    public static final String UPDATE_HISTORY_1 = "updateHistory1";
    public static final String UPDATE_HISTORY_2 = "updateHistory2";
    public static final String UPDATE_HISTORY_3 = "updateHistory3";
    public static final String NODE_TYPE = "nodeType";
    /**
     * SSL and TLS are upper-case protocol values, not parameter keys.
     */
    public static final String SSL = "SSL";
    public static final String TLS = "TLS";
    public static final String IS_SECURE_PLUS_V4 = "isSecurePlusEnabledLevel4";
    
    // ____________________________________Netmap Creation parameters_________________
    public static final String NETMAP_ID = "id";
    
    // ______________________Common to SNA, SNUF and LU62 Params_________________________
    
    public static final String TYPE = "type";
    public static final String BUFFER_SIZE = "buffer_size";
    public static final String MAX_PACING_SIZE = "max_pacing_size";
    public static final String MAX_RU_SIZE = "max_ru_size";
    public static final String MAX_SESSIONS = "max_sessions";
    public static final String PACING_SEND_COUNT = "pacing_send_count";
    public static final String PACING_SEND_DELAY = "pacing_send_delay";
    public static final String DETAIL = "detail";
    
    // ______________________SNA Specific Params__________________________________
    public static final String ADJACENT_NODE = "adjacent_node";
    public static final String ALT_COMM = "alt_comm";
    public static final String APPC_MODE = "appc_mode";
    public static final String APPLIDS = "applids";
    public static final String BATCH_APPLIDS = "batch_applids";
    public static final String CICS_APPLIDS = "cics_applids";
    public static final String CLASS = "class";
    public static final String ENVIRONMENT = "environment";
    public static final String IP_ADDRESS = "ip_address";
    /**
     * The constant is SERVER_PORT, but the key it sends is "port".
     */
    public static final String SERVER_PORT = "port";
    public static final String UDT33_ADDRESS = "udt33_address";
    public static final String UDT33_MODE = "udt33_mode";
    public static final String LOGMODE = "logmode";
    public static final String LDNS = "ldns";
    public static final String LTRETRY_ATTEMPTS = "ltretry_attempts";
    public static final String LTRETRY_INTERVAL = "ltretry_interval";
    public static final String MAX_PNODE_SESS = "max_pnode_sess";
    public static final String NETID = "netid";
    public static final String MAX_SNODE_SESS = "max_snode_sess";
    public static final String NETWORK_NAME = "network_name";
    public static final String OPERATING_SYSTEM = "operating_system";
    public static final String PARSESS = "parsess";
    public static final String PARTNER_LU = "partner_lu";
    /**
     * "path" is one of the keys in DO_NOT_ALLOW_UPDATE_INITPARMS.
     */
    public static final String PATH = "path";
    public static final String PLEX_CLASS = "plexclass";
    public static final String PNODE_LUS = "pnode_lus";
    public static final String SNODE_LUS = "snode_lus";
    public static final String SOURCEIP = "sourceip";
    public static final String STRETRY_ATTEMPTS = "stretry_attempts";
    public static final String STRETRY_INTERVAL = "stretry_interval";
    public static final String TCPAPI = "tcpapi";
    public static final String TCP_MODE = "tcp_mode";
    public static final String TSO_APPLIDS = "tso_applids";
    public static final String USE_SERVER_NODE = "use_server_node";
    
    // ______________________SNUF Specific Params____________________________________
    
    public static final String NODE_DESCRIPTION = "node_description";
    public static final String ADAPTER_NUMBER = "adapter_number";
    public static final String LU_NAME = "lu_name";
    public static final String REMOTE_ADDRESS = "remote_address";
    public static final String TCP_CRC = "tcp_crc";
    public static final String UDT33_CRC = "udt33_crc";
    public static final String MODE_TRANSPORT = "mode_transport";
    public static final String TOTAL_SESSIONS = "total_sessions";
    
    // ______________________LU62 Specific Params____________________________________
    public static final String RUNSTEP_MAX_TIME = "runstep_max_time";
    public static final String TCP_MAX_TIME = "tcp_max_time";
    
    // ______________________NETEX Specific Params_______________________________________
    public static final String ALT_COMM_OUTBOUND = "alt_comm_outbound";
    public static final String ALTERNATE_COMMINFO = "alternate_comminfo";
    public static final String MODE = "mode";
    public static final String LOCAL_SNA_NETWORK = "local_sna_network";
    
    // ________________________TCP Specific Parms_____________________________________
    public static final String API_MAX_CONNECTS = "api_max_connects";
    public static final String TCP_API_BUFSIZE = "tcp_api_bufsize";
    public static final String TCP_API_INACTIVITY_TIMEOUT = "tcp_api_inactivity_timeout";
    
    // _________________________Common Initparms _________________________________________
    
    public static final String NETMAP_CHECK = "netmap_check";
    /**
     * This is the same literal as the only entry of INTERNAL_CC_PARMS. The dollar signs are part
     * of the key, so the constant and the list entry must stay identical for the parameter to be
     * hidden.
     */
    public static final String $NETMAP_CHECK_EXTENDED$ = "$netmap_check_extended$";
    public static final String PROXY_ATTEMPT = "proxy_attempt";
    public static final String CONN_RETRY_EXHAUST_ACTION = "conn_retry_exhaust_action";
    public static final String OUTGOING_ADDRESS = "outgoing_address";
    public static final String LU62_WRITEX_WAIT = "lu62_writex_wait";
    public static final String LU62_WRITEX_RETRY_ATTEMPTS = "lu62_writex_retry_attempts";
    public static final String FASP = "fasp";
    public static final String FASP_PNODE = "fasp.pnode";
    public static final String FASP_SNODE = "fasp.snode";
    public static final String FASP_POLICY = "fasp.policy";
    public static final String FASP_BANDWIDTH = "fasp.bandwidth";
    public static final String FASP_FILE_SIZE_THRESHOLD = "fasp.filesize.threshold";
    public static final String ZFBA = "zfba";
    public static final String CDFTP_PLUGIN = "cdftp_plugin";
    public static final String CDFTP_TEMPFILE = "cdftp_tempfile";
    public static final String COMPRESS_EXT = "compress_ext";
    public static final String COMPRESS_STD = "compress_std";
    public static final String COMPRESS_STD_PRIME = "compress_std_prime";
    
    // ________________________Protocols____________________________________
    
    public static final String SNA = "SNA";
    /**
     * Protocol and platform names are upper case, while parameter keys are lower case.
     */
    public static final String SNUF = "SNUF";
    public static final String LU62 = "LU62";
    public static final String NETEX = "NETEX";
    public static final String TCP = "TCP";
    public static final String CTCA = "CTCA";
    public static final String WINDOWS = "WINDOWS";
    public static final String UNIX = "UNIX";
    public static final String OS390 = "OS390";
    public static final String ZOS = "ZOS";
    public static final String UDT33 = "UDT33";
    /**
     * "TCP/IP" and "TCP" are distinct strings, so an equals check treats TCPIP and TCP as
     * different protocols.
     */
    public static final String TCPIP = "TCP/IP";
    // __________________________MAP NODE Params_____________________________________
    // ______________________Common to UNIX and Windows________________________________
    public static final String APPC = "APPC";
    public static final String SERVER = "server";
    /**
     * "server.path" is one of the keys in DO_NOT_ALLOW_UPDATE_INITPARMS. It is a distinct string
     * from SERVER.
     */
    public static final String SERVER_PATH = "server.path";
    /**
     * These upper-case dotted keys are literals in SECRET_PARMS. Since equals is case-sensitive,
     * "stat.user" would not match.
     */
    public static final String STAT_USER = "STAT.USER";
    public static final String MCS_SIGNON = "MCS.SIGNON";
    // _____________________Init params__________________________________________
    public static final String RECID = "recid";
    /**
     * Together with RECID, these keys form DO_NOT_ALLOW_COPY_INITPARMS.
     */
    public static final String COMM_INFO = "comm.info";
    public static final String COMM_TRANSPORT = "comm.transport";
    
    // ______________________CommPath Params________________________________________
    
    /* Constants for various local auth values */
    public static final String LOCAL_USERID = "local_userid";
    /**
     * "local_password" is a literal in SECRET_PARMS.
     */
    public static final String LOCAL_PASSWORD = "local_password";
    /**
     * The leading underscore makes this a different string from LOCAL_PASSWORD for any
     * equals-based lookup.
     */
    public static final String _LOCAL_PASSWORD = "_local_password";
    
    // ____________________HANDLISTI CONSTS __________________________________________
    public static final String ON = "ON";
    /**
     * ON and OFF make up the whole of VALID_CRC_VALUES, which is declared after the constructor.
     */
    public static final String OFF = "OFF";
    
    /**
     * The private constructor keeps this holder from being instantiated; every member is static,
     * so callers reach the values through the class name.
     */
    private NodeConfigConstants() {}
    
    /**
     * Arrays.asList gives a fixed-size list, so add or remove throws
     * UnsupportedOperationException, while set would change the one list every caller shares. ON
     * and OFF are its only entries, and contains compares with equals, so a lower-case "on" is not
     * matched.
     */
    public static final List<String> VALID_CRC_VALUES = Arrays.asList(ON, OFF);
    
    // ENUMS (Security)
    public static final String ADMIN = "admin";
    /**
     * "userid", "group" and "domain" follow "name" in FIRST_PARMS, in this same order, as
     * literals.
     */
    public static final String USERID = "userid";
    public static final String GROUP = "group";
    public static final String DOMAIN = "domain";
    // Security (cont.)
    public static final String ORDER = "order";
    public static final String ACL_UPDATE = "acl_update";
    public static final String ADD_TYPE = "add_type";
    public static final String ADD_USER = "add_user";
    public static final String ALTER_TYPE = "alter_type";
    public static final String ALTER_USER = "alter_user";
    public static final String APKEY = "apkey";
    public static final String CASE = "case";
    public static final String CDEL = "cdel";
    /**
     * The value has no underscore: "cdeloff".
     */
    public static final String CDEL_OFF = "cdeloff";
    public static final String CHANGE = "change";
    public static final String COPY = "copy";
    public static final String COPY_ULIMIT = "copy_ulimit";
    public static final String DELETE = "delete";
    /**
     * The constant name is spelled out, but the value is the short form "delpr".
     */
    public static final String DELETE_PROCESS = "delpr";
    public static final String EVENT = "event";
    public static final String EXECPRTY = "execprty";
    public static final String FILE_ATTRIBUTES = "file_attributes";
    public static final String FLUSH = "flush";
    public static final String FLUSHPR = "flushpr";
    public static final String INHERIT_RIGHTS = "inherit_rights";
    public static final String MAXSA = "maxsa";
    public static final String MODALS = "modals";
    /**
     * "pass" and "pticdata" are literals in SECRET_PARMS, so their spelling here and there must
     * agree.
     */
    public static final String PASS = "pass";
    public static final String PTICDATA = "pticdata";
    public static final String READ_TYPE = "read_type";
    public static final String READ_USER = "read_user";
    public static final String REFRESH = "refresh";
    public static final String REMOVE_TYPE = "remove_type";
    public static final String REMOVE_USER = "remove_user";
    public static final String REMOTE_NODE_ID = "remote_node_id";
    public static final String RESETSA = "resetsa";
    public static final String RUNJOB = "runjob";
    public static final String RUNTASK = "runtask";
    /**
     * "security" is a literal in SECRET_PARMS.
     */
    public static final String SECURITY = "security";
    public static final String SECURE_ADMIN = "secure_admin";
    public static final String SELMSG = "selmsg";
    public static final String SELNET = "selnet";
    public static final String SELPR = "selpr";
    public static final String SELSTAT = "selstat";
    /**
     * The value is "statcmd", with no separator.
     */
    public static final String STAT_CMD = "statcmd";
    public static final String STOP = "stop";
    public static final String SUBMIT = "submit";
    public static final String SUBMIT_IN_PROCESS = "submit_in_process";
    public static final String TRACE = "trace";
    public static final String TRANSLATION_TABLE = "translation_table";
    public static final String TRUSTEE_ASSIGN = "trustee_assign";
    public static final String UPDATE_INITPARMS = "update_initparms";
    public static final String UPDATE_NETMAP = "update_netmap";
    public static final String UPDATE_PROXIES = "update_proxies";
    public static final String UPDATE_USER = "update_user";
    public static final String VIEW_PROCESS = "view_process";
    
    // ______________________PSTMT PARAMS_____________________________________
    
    public static final String PSTMT_COPY = "pstmt_copy";
    /**
     * Each pstmt key pairs by suffix with the plain COPY, RUNJOB, RUNTASK and SUBMIT keys. The
     * "pstmt_" prefix keeps them distinct strings.
     */
    public static final String PSTMT_RUNJOB = "pstmt_runjob";
    public static final String PSTMT_RUNTASK = "pstmt_runtask";
    public static final String PSTMT_SUBMIT = "pstmt_submit";
    
    // ____________________CERTIFICATES______________________
    public static final String CERT_AUTH_CLIENT_ACCESS = "certificate_authentication_client_access";
    public static final String CLIENT_SOURCE_IP = "client_source_ip";
    
    // _____________Search types____________________________
    public static final int EQUALS = 0;
    /**
     * Search type codes run from 0 to 12 without gaps. VALID_SEARCH_TYPES lists only 0 to 8,
     * EQUALS through WILDCARD.
     */
    public static final int STARTS_WITH = 1;
    public static final int ENDS_WITH = 2;
    public static final int CONTAINS = 3;
    public static final int DO_NOT_START_WITH = 4;
    public static final int DO_NOT_END_WITH = 5;
    public static final int DO_NOT_MATCH = 6;
    public static final int DO_NOT_CONTAIN = 7;
    public static final int WILDCARD = 8;
    /**
     * GREATER_THAN, LESS_THAN, NOT_EQUALS and IN (9 to 12) are not in VALID_SEARCH_TYPES, so a
     * contains check against that list returns false for them.
     */
    public static final int GREATER_THAN = 9;
    public static final int LESS_THAN = 10;
    public static final int NOT_EQUALS = 11;
    public static final int IN = 12;
    
    /**
     * Description: List of all the search type options
     * 
     */
    public static final List<Integer> VALID_SEARCH_TYPES = Arrays
                                                                 .asList(EQUALS, STARTS_WITH, ENDS_WITH, CONTAINS, DO_NOT_START_WITH, DO_NOT_END_WITH, DO_NOT_MATCH, DO_NOT_CONTAIN, WILDCARD);
    
    /**
     * The list of directory permission parameters
     */
    public static final List<String> DIRECTORY_PERMISSIONS = Arrays.asList(DIR_UPLOAD, DIR_DOWNLOAD, DIR_PROGRAM, DIR_PROCESS);
    
    // __________________________ INITPARMS UPDATE CAPABILITIES __________________________________________
    
    /**
     * The list of initparms parameters that may not be updated
     */
    public static final List<String> DO_NOT_ALLOW_UPDATE_INITPARMS = Arrays.asList(NAME, SERVER_PATH, PATH);
    
    // __________________________ INITPARMS COPY CAPABILITIES __________________________________________
    
    /**
     * The list of initparms parameters that may not be copied
     */
    public static final List<String> DO_NOT_ALLOW_COPY_INITPARMS = Arrays.asList(RECID, COMM_INFO, COMM_TRANSPORT);
    
    // __________________________ NETMAP CAPABILITIES __________________________________________
    
    /**
     * The list of all invalid remote node ids that should not be deleted
     */
    public static final List<String> DO_NOT_ALLOW_DELETE_NETMAP = Arrays.asList("local.node", "tcp.ip.default");
    
    /**
     * The list of all invalid remote node ids that should not be synced
     */
    public static final List<String> DO_NOT_ALLOW_SYNC_NETMAP = Arrays.asList("local.node", "tcp.ip.default");
    
    /**
     * The list of all invalid remote node ids that should not be duplicated
     */
    public static final List<String> DO_NOT_ALLOW_DUPLICATE_NETMAP = Arrays.asList("local.node", "tcp.ip.default");
    
    // ______________________SECURE PLUS PASTED CONTENT CHECKS_____________________________________
    
    /**
     * The list of all data that cannot contain if you are creating a secure plus node
     */
    public static final List<String> DO_NOT_ALLOW_DUPLICATE_SECUREPLUSNODE = Arrays.asList(".local", ".client", ".seaserver", ".easerver", ".password");
    
    
}
