/*
 * Holds the shared vocabulary for node configuration: int codes for config object types,
 * dispositions, configurable objects, operations, job statuses and string search kinds, plus the
 * string keys of configuration parameters and several fixed lists that group those keys. The class
 * has only static fields and no methods, so nothing runs here beyond field initialisation, and all
 * behaviour lives in the code that reads these values. Most code families are positional: each int
 * code must equal the index of its name in the matching names array, and its VALID_ list must hold
 * the same codes. Object and operation names are copied from ObjectTypes and OperationTypes, so
 * those strings follow whatever those classes define. Every list is built with Arrays.asList, so
 * it is fixed-size, and calling add or remove on it throws UnsupportedOperationException.
 */
package com.obbenor.scc.common.nodeconfig;

import com.obbenor.scc.common.services.ObjectTypes;
import com.obbenor.scc.common.services.OperationTypes;

import java.util.Arrays;
import java.util.List;

/**
 * Only a holder of public static final fields; callers read them as NodeConfigConstants.X and
 * never need an instance.
 */
public class NodeConfigConstants
{
    /**
     * The private constructor stops the class from being instantiated from outside, so access is
     * purely static.
     */
    private NodeConfigConstants() { }
    
    //add new secret parms here
    public static final List<String> SECRET_PARMS = Arrays.asList("security", "pass", "pticdata", "local_password", "STAT.USER", "cert.passphrase", "MCS.SIGNON");
    
    /**
     * These entries are string literals, not references to the constants below, though they hold
     * the same values as NAME, USERID, GROUP, DOMAIN, NODE_NAME, KEY_CERT_LABEL,
     * TRUSTED_CERT_LABEL and KEY_CERT_PASSPHRASE. Changing one of those constants does not change
     * this list, so both places must be edited together. "cert.passphrase" appears here and also
     * in SECRET_PARMS. A contains check uses String.equals, so it is case-sensitive.
     */
    public static final List<String> FIRST_PARMS = Arrays.asList("name", "userid", "group", "domain", "nodename", "cert.label", "trusted.cert.label", "cert.passphrase");
    /**
     * Holds the one value "nodename", the same string as NODE_NAME further down, written out as
     * its own literal.
     */
    public static final List<String> FIRST_SECUREPLUS_DELETE_PARMS = Arrays.asList("nodename");
    
    //fields used internally
    public static final List<String> INTERNAL_CC_PARMS = Arrays.asList("$netmap_check_extended$");
    
    //the values here are indexes for CONFIG_OBJECT_TYPE_NAMES
    public static final int VERSION_OBJECT = 0;
    /**
     * Index 1 in CONFIG_OBJECT_TYPE_NAMES, so CONFIG_OBJECT_TYPE_NAMES[JOB_OBJECT] gives "Job".
     */
    public static final int JOB_OBJECT = 1;
    /**
     * Index 2 in CONFIG_OBJECT_TYPE_NAMES, which gives "Template".
     */
    public static final int TEMPLATE_OBJECT = 2;
    /**
     * Not an index: -1 is outside CONFIG_OBJECT_TYPE_NAMES and is not in
     * VALID_CONFIG_OBJECT_TYPES. Using it to index the names array would throw
     * ArrayIndexOutOfBoundsException, so it must be kept apart from the type codes 0 to 2.
     */
    public static final int TEMPLATE_OBJECT_CONFIG_ID = -1;
    /**
     * The three type codes, autoboxed to Integer. contains(int) boxes its argument and compares
     * with equals, so contains(1) is true and contains(TEMPLATE_OBJECT_CONFIG_ID) is false.
     */
    public static final List<Integer> VALID_CONFIG_OBJECT_TYPES = Arrays.asList(new Integer[] { VERSION_OBJECT, JOB_OBJECT, TEMPLATE_OBJECT });
    
    /**
     * Name for code 0; it sits at position 0 of CONFIG_OBJECT_TYPE_NAMES.
     */
    public static final String CONFIG_OBJECT_TYPE_NAME_VERSION = "Version";
    /**
     * Name for code 1.
     */
    public static final String CONFIG_OBJECT_TYPE_NAME_JOB = "Job";
    /**
     * Name for code 2.
     */
    public static final String CONFIG_OBJECT_TYPE_NAME_TEMPLATE = "Template";
    /**
     * The order must stay Version, Job, Template to match VERSION_OBJECT = 0, JOB_OBJECT = 1 and
     * TEMPLATE_OBJECT = 2. A new type needs its int code, an entry at the same position here and
     * an entry in VALID_CONFIG_OBJECT_TYPES.
     */
    public static final String[] CONFIG_OBJECT_TYPE_NAMES = { CONFIG_OBJECT_TYPE_NAME_VERSION, 
                                                              CONFIG_OBJECT_TYPE_NAME_JOB,
                                                              CONFIG_OBJECT_TYPE_NAME_TEMPLATE };
    
    /**
     * Return codes step by 4: 0 here, 4 for canceled and 8 for bad. They do not index any names
     * array in this class.
     */
    public static final int GOOD_RC = 0;
    /**
     * Sits between GOOD_RC and BAD_RC.
     */
    public static final int CANCELED_RC = 4;
    /**
     * The highest of the three return codes.
     */
    public static final int BAD_RC = 8;
    
    //the values here are indexes for DISPOSITION_NAMES
    public static final int DISP_NEW = 0;
    /**
     * DISPOSITION_NAMES[1] is "Old".
     */
    public static final int DISP_OLD = 1;
    /**
     * DISPOSITION_NAMES[2] is "Match".
     */
    public static final int DISP_MATCH = 2;
    /**
     * DISPOSITION_NAMES[3] is "Replace", the last index, so the array length is 4.
     */
    public static final int DISP_REPLACE = 3;
    /**
     * Lists the same four codes, 0 to 3, that index DISPOSITION_NAMES. A new disposition must be
     * added to both.
     */
    public static final List<Integer> VALID_DISPOSITIONS = Arrays.asList(new Integer[] { DISP_NEW, DISP_OLD, DISP_MATCH, DISP_REPLACE });
    /**
     * These names are literals, not shared constants, and their order must follow DISP_NEW through
     * DISP_REPLACE.
     */
    public static final String[] DISPOSITION_NAMES = {"New", "Old", "Match", "Replace"};
    
    //the values here are indexes for OBJECT_NAMES, except CONFIG_ANY
    public static final int NETMAP_NODE = 0;
    
    /**
     * OBJECT_NAMES[1] is OBJECTNAME_NETMAPMODE.
     */
    public static final int NETMAP_MODE = 1;
    
    /**
     * OBJECT_NAMES[2] is OBJECTNAME_COMMPATH; the code's name and its object-name constant differ
     * in wording.
     */
    public static final int NETMAP_COMMPATH = 2;
    
    /**
     * OBJECT_NAMES[3] is OBJECTNAME_INITPARMS.
     */
    public static final int INITPARMS = 3;
    
    /**
     * OBJECT_NAMES[4] is OBJECTNAME_USERAUTH.
     */
    public static final int USER_AUTH = 4;
    
    /**
     * OBJECT_NAMES[5] is OBJECTNAME_USERPROXY.
     */
    public static final int USER_PROXY = 5;
    
    /**
     * OBJECT_NAMES[6] is OBJECTNAME_TRANSLATETABLE.
     */
    public static final int TRANSLATE_TABLE = 6;
    
    /**
     * From index 7 onward the object codes are the SECURE_PLUS group; OBJECT_NAMES[7] is
     * OBJECTNAME_SECUREPLUS_KEYCERT.
     */
    public static final int SECURE_PLUS_KEYCERT = 7;
    
    /**
     * OBJECT_NAMES[8] is OBJECTNAME_SECUREPLUS_TRUSTEDCERT.
     */
    public static final int SECURE_PLUS_TRUSTEDCERT = 8;
    
    /**
     * OBJECT_NAMES[9] is OBJECTNAME_SECUREPLUS_CIPHER.
     */
    public static final int SECURE_PLUS_CIPHER = 9;
    
    /**
     * OBJECT_NAMES[10] is OBJECTNAME_SECUREPLUS_NODE.
     */
    public static final int SECURE_PLUS_NODE = 10;
    
    /**
     * OBJECT_NAMES[11] is OBJECTNAME_SECUREPLUS_PARMFILE, the highest index, so OBJECT_NAMES has
     * 12 entries.
     */
    public static final int SECURE_PLUS_PARMFILE = 11;
    
    /**
     * The exception named in the comment above: 99 is far past the last index 11 and is not in
     * VALID_OBJECTS. OBJECT_NAMES[CONFIG_ANY] would throw ArrayIndexOutOfBoundsException, so code
     * must test for it before any lookup by index.
     */
    public static final int CONFIG_ANY = 99;
    
    /**
     * Holds the twelve codes 0 to 11 in index order and leaves out CONFIG_ANY. A contains check
     * here therefore rejects 99 even where CONFIG_ANY is accepted elsewhere.
     */
    public static final List<Integer> VALID_OBJECTS = Arrays.asList(new Integer[] { NETMAP_NODE, NETMAP_MODE, NETMAP_COMMPATH, INITPARMS, USER_AUTH, USER_PROXY, TRANSLATE_TABLE, SECURE_PLUS_KEYCERT,
                                                                                  SECURE_PLUS_TRUSTEDCERT, SECURE_PLUS_CIPHER, SECURE_PLUS_NODE, SECURE_PLUS_PARMFILE });
    
    /**
     * The OBJECTNAME_ values are aliases of ObjectTypes fields, so the strings are defined in that
     * class, not here.
     */
    public static final String OBJECTNAME_NETMAPNODE              = ObjectTypes.NETMAP_NODE;
    /**
     * Alias of ObjectTypes.NETMAP_MODE, placed at index 1 of OBJECT_NAMES.
     */
    public static final String OBJECTNAME_NETMAPMODE              = ObjectTypes.NETMAP_MODE;
    /**
     * Alias of ObjectTypes.COMM_PATH for code NETMAP_COMMPATH.
     */
    public static final String OBJECTNAME_COMMPATH                = ObjectTypes.COMM_PATH;
    /**
     * Alias of ObjectTypes.INIT_PARMS for code INITPARMS.
     */
    public static final String OBJECTNAME_INITPARMS               = ObjectTypes.INIT_PARMS;
    /**
     * Alias of ObjectTypes.USER_AUTH.
     */
    public static final String OBJECTNAME_USERAUTH                = ObjectTypes.USER_AUTH;
    /**
     * Alias of ObjectTypes.USER_PROXY.
     */
    public static final String OBJECTNAME_USERPROXY               = ObjectTypes.USER_PROXY;
    /**
     * Alias of ObjectTypes.TRANSLATE_TABLE.
     */
    public static final String OBJECTNAME_TRANSLATETABLE          = ObjectTypes.TRANSLATE_TABLE;
    /**
     * Alias of ObjectTypes.SECURE_PLUS_KEYCERT.
     */
    public static final String OBJECTNAME_SECUREPLUS_KEYCERT      = ObjectTypes.SECURE_PLUS_KEYCERT;
    /**
     * Alias of ObjectTypes.SECURE_PLUS_TRUSTEDCERT.
     */
    public static final String OBJECTNAME_SECUREPLUS_TRUSTEDCERT  = ObjectTypes.SECURE_PLUS_TRUSTEDCERT;
    /**
     * Alias of ObjectTypes.SECURE_PLUS_CIPHER.
     */
    public static final String OBJECTNAME_SECUREPLUS_CIPHER       = ObjectTypes.SECURE_PLUS_CIPHER;
    /**
     * Alias of ObjectTypes.SECURE_PLUS_NODE.
     */
    public static final String OBJECTNAME_SECUREPLUS_NODE         = ObjectTypes.SECURE_PLUS_NODE;
    /**
     * Alias of ObjectTypes.SECURE_PLUS_PARMFILE.
     */
    public static final String OBJECTNAME_SECUREPLUS_PARMFILE     = ObjectTypes.SECURE_PLUS_PARMFILE;
    
    /**
     * Position must equal the object code. For example, SECURE_PLUS_CIPHER = 9 selects
     * OBJECT_NAMES[9], the tenth entry, which is OBJECTNAME_SECUREPLUS_CIPHER. Inserting an entry
     * mid-array without renumbering the codes after it would shift every later lookup by one.
     */
    public static final String[] OBJECT_NAMES = { OBJECTNAME_NETMAPNODE,
                                                  OBJECTNAME_NETMAPMODE,
                                                  OBJECTNAME_COMMPATH,
                                                  OBJECTNAME_INITPARMS,
                                                  OBJECTNAME_USERAUTH,
                                                  OBJECTNAME_USERPROXY,
                                                  OBJECTNAME_TRANSLATETABLE,
                                                  OBJECTNAME_SECUREPLUS_KEYCERT,
                                                  OBJECTNAME_SECUREPLUS_TRUSTEDCERT,
                                                  OBJECTNAME_SECUREPLUS_CIPHER,
                                                  OBJECTNAME_SECUREPLUS_NODE,
                                                  OBJECTNAME_SECUREPLUS_PARMFILE };

    //the values here are indexes for OPERATION_NAMES
    public static final int CONFIG_CREATE = 0;
    
    /**
     * OPERATION_NAMES[1] is OPERATIONNAME_DELETE.
     */
    public static final int CONFIG_DELETE = 1;
    
    /**
     * OPERATION_NAMES[2] is OPERATIONNAME_REFRESH.
     */
    public static final int CONFIG_REFRESH = 2;
    
    /**
     * OPERATION_NAMES[3] is OPERATIONNAME_UPDATE.
     */
    public static final int CONFIG_UPDATE = 3;
    
    /**
     * OPERATION_NAMES[4] is OPERATIONNAME_REVERT.
     */
    public static final int CONFIG_REVERT = 4;
    
    /**
     * OPERATION_NAMES[5] is OPERATIONNAME_CONNECT.
     */
    public static final int CONFIG_CONNECT = 5;
    
    /**
     * OPERATION_NAMES[6] is OPERATIONNAME_DISCONNECT.
     */
    public static final int CONFIG_DISCONNECT = 6;
    
    /**
     * Codes 7 to 9 are the SPLUS_PARMFILE operations; OPERATION_NAMES[7] is
     * OPERATIONNAME_REKEY_SPLUS_PARMFILE.
     */
    public static final int CONFIG_REKEY_SPLUS_PARMFILE = 7;
    
    /**
     * OPERATION_NAMES[8] is OPERATIONNAME_SYNCH_SPLUS_PARMFILE.
     */
    public static final int CONFIG_SYNCH_SPLUS_PARMFILE = 8;
    
    /**
     * OPERATION_NAMES[9] is OPERATIONNAME_VALIDATE_SPLUS_PARMFILE.
     */
    public static final int CONFIG_VALIDATE_SPLUS_PARMFILE = 9;
    
    /**
     * The last index, 10, so OPERATION_NAMES and VALID_OPERATIONS each have 11 entries.
     */
    public static final int CONFIG_COPY_OBJECT_PARMS = 10;
    
    /**
     * Holds the eleven codes 0 to 10. There is no int code for duplicate or create-alias, so those
     * never pass a contains check here.
     */
    public static final List<Integer> VALID_OPERATIONS = Arrays.asList(new Integer[] { CONFIG_CREATE,
                                                                                       CONFIG_DELETE,
                                                                                       CONFIG_REFRESH,
                                                                                       CONFIG_UPDATE,
                                                                                       CONFIG_REVERT,
                                                                                       CONFIG_CONNECT,
                                                                                       CONFIG_DISCONNECT,
                                                                                       CONFIG_REKEY_SPLUS_PARMFILE,
                                                                                       CONFIG_SYNCH_SPLUS_PARMFILE,
                                                                                       CONFIG_VALIDATE_SPLUS_PARMFILE,
                                                                                       CONFIG_COPY_OBJECT_PARMS });
    
    /**
     * The OPERATIONNAME_ values are aliases of OperationTypes fields, so the strings are defined
     * in that class.
     */
    public static final String OPERATIONNAME_CREATE              = OperationTypes.CREATE;
    /**
     * Alias of OperationTypes.DELETE for code CONFIG_DELETE.
     */
    public static final String OPERATIONNAME_DELETE              = OperationTypes.DELETE;
    /**
     * Alias of OperationTypes.REFRESH.
     */
    public static final String OPERATIONNAME_REFRESH             = OperationTypes.REFRESH;
    /**
     * Alias of OperationTypes.UPDATE.
     */
    public static final String OPERATIONNAME_UPDATE              = OperationTypes.UPDATE;
    /**
     * Alias of OperationTypes.REVERT.
     */
    public static final String OPERATIONNAME_REVERT              = OperationTypes.REVERT;
    /**
     * Alias of OperationTypes.CONNECT.
     */
    public static final String OPERATIONNAME_CONNECT             = OperationTypes.CONNECT;
    /**
     * Alias of OperationTypes.DISCONNECT.
     */
    public static final String OPERATIONNAME_DISCONNECT          = OperationTypes.DISCONNECT;
    /**
     * Alias of OperationTypes.REKEY_SPLUS_PARMFILE.
     */
    public static final String OPERATIONNAME_REKEY_SPLUS_PARMFILE = OperationTypes.REKEY_SPLUS_PARMFILE;
    /**
     * Alias of OperationTypes.SYNCH_SPLUS_PARMFILE.
     */
    public static final String OPERATIONNAME_SYNCH_SPLUS_PARMFILE = OperationTypes.SYNCH_SPLUS_PARMFILE;
    /**
     * Alias of OperationTypes.VALIDATE_SPLUS_PARMFILE.
     */
    public static final String OPERATIONNAME_VALIDATE_SPLUS_PARMFILE = OperationTypes.VALIDATE_SPLUS_PARMFILE;
    /**
     * Alias of OperationTypes.COPY_OBJECT_PARMS, the last name in OPERATION_NAMES.
     */
    public static final String OPERATIONNAME_COPY_OBJECT_PARMS   = OperationTypes.COPY_OBJECT_PARMS;
    
    //these are not valid config operations
    public static final String OPERATIONNAME_DUPLICATE           = OperationTypes.DUPLICATE;
    /**
     * Like OPERATIONNAME_DUPLICATE, this has no int code and no slot in OPERATION_NAMES, so it can
     * only be matched by its string.
     */
    public static final String OPERATIONNAME_CREATEALIAS         = OperationTypes.CREATEALIAS;
    
    /**
     * Order must follow CONFIG_CREATE = 0 through CONFIG_COPY_OBJECT_PARMS = 10. For example,
     * CONFIG_SYNCH_SPLUS_PARMFILE = 8 selects OPERATION_NAMES[8], which is
     * OPERATIONNAME_SYNCH_SPLUS_PARMFILE.
     */
    public static final String[] OPERATION_NAMES = { OPERATIONNAME_CREATE,
                                                     OPERATIONNAME_DELETE,
                                                     OPERATIONNAME_REFRESH,
                                                     OPERATIONNAME_UPDATE,
                                                     OPERATIONNAME_REVERT,
                                                     OPERATIONNAME_CONNECT,
                                                     OPERATIONNAME_DISCONNECT,
                                                     OPERATIONNAME_REKEY_SPLUS_PARMFILE,
                                                     OPERATIONNAME_SYNCH_SPLUS_PARMFILE,
                                                     OPERATIONNAME_VALIDATE_SPLUS_PARMFILE,
                                                     OPERATIONNAME_COPY_OBJECT_PARMS };
    
    //the values here are indexes for STATUS_NAMES
    public static final int JOB_COMPLETE = 0;
    
    /**
     * STATUS_NAMES[1] is "Held".
     */
    public static final int JOB_HELD = 1;
    
    /**
     * STATUS_NAMES[2] is "Canceled".
     */
    public static final int JOB_CANCELED = 2;
    
    /**
     * STATUS_NAMES[3] is "Scheduled".
     */
    public static final int JOB_SCHEDULED = 3;
    
    /**
     * STATUS_NAMES[4] is "Running", the last index.
     */
    public static final int JOB_RUNNING = 4;
    /**
     * Holds all five status codes, 0 to 4, in index order.
     */
    public static final List<Integer> VALID_STATUSES = Arrays.asList(new Integer[] { JOB_COMPLETE, JOB_HELD, JOB_CANCELED, JOB_SCHEDULED, JOB_RUNNING });
    /**
     * These are literals; their order must match JOB_COMPLETE through JOB_RUNNING.
     */
    public static final String[] STATUS_NAMES = {"Complete", "Held", "Canceled", "Scheduled", "Running"};
    
    //parameter names
    public static final String JOBID                = "jobid";
    /**
     * Parameter keys are matched as exact strings, so the case and punctuation of each value
     * matter.
     */
    public static final String CCJOB                = "ccjob";
    /**
     * The same value as the first entry of FIRST_PARMS, and it is used in
     * DO_NOT_ALLOW_UPDATE_INITPARMS.
     */
    public static final String NAME                 = "name";
    public static final String DATA                 = "data";
    public static final String CONTACT_NAME         = "contact_name";
    public static final String CONTACT_PHONE        = "contact_phone";
    public static final String COPY_RECEIVE         = "copy_receive";
    public static final String COPY_SEND            = "copy_send";
    /**
     * Together with DIR_PROCESS, DIR_PROGRAM and DIR_UPLOAD, this key is gathered into
     * DIRECTORY_PERMISSIONS.
     */
    public static final String DIR_DOWNLOAD         = "dir_download";
    public static final String DIR_PROCESS          = "dir_process";
    public static final String DIR_PROGRAM          = "dir_program";
    public static final String DIR_UPLOAD           = "dir_upload";
    public static final String CRC_OVERRIDES        = "crc_overrides";
    public static final String CRC                  = "crc";
    public static final String PROTOCOL             = "protocol";
    public static final String DESCRIPTION          = "description";
    /**
     * Dotted keys begin here, unlike the underscore style above; "cert.label" also appears as a
     * literal in FIRST_PARMS.
     */
    public static final String KEY_CERT_LABEL       = "cert.label";
    public static final String KEY_CERT_DATA        = "cert.data";
    /**
     * The same string appears in both SECRET_PARMS and FIRST_PARMS.
     */
    public static final String KEY_CERT_PASSPHRASE  = "cert.passphrase";
    /**
     * Also appears as a literal in FIRST_PARMS.
     */
    public static final String TRUSTED_CERT_LABEL   = "trusted.cert.label";
    public static final String TRUSTED_CERT_DATA    = "trusted.cert.data";
    /**
     * The same value as the single entry of FIRST_SECUREPLUS_DELETE_PARMS.
     */
    public static final String NODE_NAME            = "nodename";
    public static final String BASE_NAME            = "basename";
    public static final String ENABLED_PROTOCOL     = "enabled.protocol";
    public static final String OVERRIDE             = "override";
    public static final String AUTH_TIMEOUT         = "auth.timeout";
    
    public static final String SEA_ENABLED          = "sea.enabled";
    
    public static final String SEA_CERTVALDEF       = "sea.certvaldef";
    
    public static final String SEA_HOSTNAME         = "sea.hostname";
    
    public static final String SEA_PORT             = "sea.port";
    
    public static final String SPE_ENABLED          = "spe.enabled";
    
    public static final String FIPS_ENABLED         = "fips.enabled";
    public static final String CLIENT_AUTH          = "client.auth";
    public static final String COMMON_NAME          = "common.name";
    public static final String ENCRYPT_DATA         = "encrypt.data";
    public static final String CIPHER_SUITES        = "cipher.suites";
    public static final String SEED_VALUE           = "seed.value";
    /**
     * The three update-history keys use camel case, unlike most keys here, so a lookup must use
     * that exact casing.
     */
    public static final String UPDATE_HISTORY_1     = "updateHistory1";
    public static final String UPDATE_HISTORY_2     = "updateHistory2";
    public static final String UPDATE_HISTORY_3     = "updateHistory3";
    /**
     * Also camel case, written "nodeType".
     */
    public static final String NODE_TYPE            = "nodeType";
    /**
     * Upper-case values, unlike the lower-case keys around them.
     */
    public static final String SSL                  = "SSL";
    public static final String TLS                  = "TLS";
    /**
     * The constant is named NETMAP_ID, but its value is just "id".
     */
    public static final String NETMAP_ID            = "id";
    public static final String TYPE                 = "type";
    public static final String BUFFER_SIZE          = "buffer_size";
    public static final String MAX_PACING_SIZE      = "max_pacing_size";
    public static final String MAX_RU_SIZE          = "max_ru_size";
    public static final String MAX_SESSIONS         = "max_sessions";
    public static final String PACING_SEND_COUNT    = "pacing_send_count";
    public static final String PACING_SEND_DELAY    = "pacing_send_delay";
    public static final String DETAIL               = "detail";
    public static final String ADJACENT_NODE        = "adjacent_node";
    public static final String ALT_COMM             = "alt_comm";
    public static final String APPC_MODE            = "appc_mode";
    public static final String APPLIDS              = "applids";
    public static final String BATCH_APPLIDS        = "batch_applids";
    public static final String CICS_APPLIDS         = "cics_applids";
    public static final String CLASS                = "class";
    public static final String ENVIRONMENT          = "environment";
    public static final String IP_ADDRESS           = "ip_address";
    /**
     * The constant is named SERVER_PORT, but its value is just "port".
     */
    public static final String SERVER_PORT          = "port";
    public static final String UDT33_ADDRESS        = "udt33_address";
    public static final String UDT33_MODE           = "udt33_mode";
    public static final String LOGMODE              = "logmode";
    public static final String LDNS                 = "ldns";
    public static final String LTRETRY_ATTEMPTS     = "ltretry_attempts";
    public static final String LTRETRY_INTERVAL     = "ltretry_interval";
    public static final String MAX_PNODE_SESS       = "max_pnode_sess";
    public static final String NETID                = "netid";
    public static final String MAX_SNODE_SESS       = "max_snode_sess";
    public static final String NETWORK_NAME         = "network_name";
    public static final String OPERATING_SYSTEM     = "operating_system";
    public static final String PARSESS              = "parsess";
    public static final String PARTNER_LU           = "partner_lu";
    /**
     * Used in DO_NOT_ALLOW_UPDATE_INITPARMS, next to NAME and SERVER_PATH.
     */
    public static final String PATH                 = "path";
    public static final String PLEX_CLASS           = "plexclass";
    public static final String PNODE_LUS            = "pnode_lus";
    public static final String SNODE_LUS            = "snode_lus";
    public static final String SOURCEIP             = "sourceip";
    public static final String STRETRY_ATTEMPTS     = "stretry_attempts";
    public static final String STRETRY_INTERVAL     = "stretry_interval";
    public static final String TCPAPI               = "tcpapi";
    public static final String TCP_MODE             = "tcp_mode";
    public static final String TSO_APPLIDS          = "tso_applids";
    public static final String USE_SERVER_NODE      = "use_server_node";
    public static final String NODE_DESCRIPTION     = "node_description";
    public static final String ADAPTER_NUMBER       = "adapter_number";
    public static final String LU_NAME              = "lu_name";
    public static final String REMOTE_ADDRESS       = "remote_address";

    public static final String TCP_CRC              = "tcp_crc";
    public static final String UDT33_CRC            = "udt33_crc";
    public static final String MODE_TRANSPORT       = "mode_transport";
    public static final String TOTAL_SESSIONS       = "total_sessions";
    public static final String RUNSTEP_MAX_TIME     = "runstep_max_time";
    public static final String TCP_MAX_TIME         = "tcp_max_time";
    public static final String ALT_COMM_OUTBOUND    = "alt_comm_outbound";
    public static final String ALTERNATE_COMMINFO   = "alternate_comminfo";
    public static final String MODE                 = "mode";
    public static final String LOCAL_SNA_NETWORK    = "local_sna_network";
    public static final String API_MAX_CONNECTS     = "api_max_connects";
    public static final String TCP_API_BUFSIZE      = "tcp_api_bufsize";
    public static final String TCP_API_INACTIVITY_TIMEOUT = "tcp_api_inactivity_timeout";
    public static final String NETMAP_CHECK         = "netmap_check";
    /**
     * The same string as the only entry of INTERNAL_CC_PARMS, which is written there as a separate
     * literal. The $ characters are legal in a Java identifier, and the name repeats them.
     */
    public static final String $NETMAP_CHECK_EXTENDED$ = "$netmap_check_extended$";
    
    public static final String PROXY_ATTEMPT        = "proxy_attempt";
    public static final String CONN_RETRY_EXHAUST_ACTION = "conn_retry_exhaust_action";
    public static final String OUTGOING_ADDRESS     = "outgoing_address";
    public static final String LU62_WRITEX_WAIT     = "lu62_writex_wait";
    public static final String LU62_WRITEX_RETRY_ATTEMPTS = "lu62_writex_retry_attempts";

    //node types
    public static final String SNA                  = "SNA";
    public static final String SNUF                 = "SNUF";
    public static final String LU62                 = "LU62";
    public static final String NETEX                = "NETEX";
    public static final String TCP                  = "TCP";
    public static final String CTCA                 = "CTCA";

    //operating systems
    public static final String WINDOWS              = "WINDOWS";
    /**
     * The operating system values are upper case as well.
     */
    public static final String UNIX                 = "UNIX";
    public static final String ZOS                  = "ZOS";
        
    public static final String UDT33                = "UDT33";
    
    /**
     * A single int bound; no code in this class applies it.
     */
    public static final int MAX_DB_COL_SIZE = 4000;
    
    public static final String SERVER                 = "server";
    /**
     * One of the three initparms in DO_NOT_ALLOW_UPDATE_INITPARMS.
     */
    public static final String SERVER_PATH            = "server.path";
    /**
     * Upper case with a dot, and the same literal appears in SECRET_PARMS. A lower-case form would
     * not match it by equals.
     */
    public static final String STAT_USER              = "STAT.USER";
    /**
     * Also in SECRET_PARMS, with the same upper-case spelling.
     */
    public static final String MCS_SIGNON             = "MCS.SIGNON";
    /**
     * RECID, COMM_INFO and COMM_TRANSPORT make up DO_NOT_ALLOW_COPY_INITPARMS.
     */
    public static final String RECID                  = "recid";
    public static final String COMM_INFO              = "comm.info";
    public static final String COMM_TRANSPORT         = "comm.transport";
    public static final String LOCAL_USERID           = "local_userid";
    /**
     * Listed in SECRET_PARMS as a literal.
     */
    public static final String LOCAL_PASSWORD         = "local_password";
    /**
     * Differs from LOCAL_PASSWORD only by the leading underscore, so by equals the two are
     * distinct keys.
     */
    public static final String _LOCAL_PASSWORD        = "_local_password";
    public static final String ADMIN                  = "admin";
    public static final String USERID                 = "userid";
    public static final String GROUP                  = "group";
    public static final String DOMAIN                 = "domain";
    public static final String ORDER                  = "order";
    public static final String ACL_UPDATE             = "acl_update";
    public static final String ADD_TYPE               = "add_type";
    public static final String ADD_USER               = "add_user";
    public static final String ALTER_TYPE             = "alter_type";
    public static final String ALTER_USER             = "alter_user";
    public static final String APKEY                  = "apkey";
    public static final String CASE                   = "case";
    public static final String CDEL                   = "cdel";
    public static final String CDEL_OFF               = "cdeloff";
    public static final String CHANGE                 = "change";
    public static final String COPY                   = "copy";
    public static final String COPY_ULIMIT            = "copy_ulimit";
    public static final String DELETE                 = "delete";
    /**
     * The constant is named DELETE_PROCESS, but its value is "delpr".
     */
    public static final String DELETE_PROCESS         = "delpr";
    public static final String EVENT                  = "event";
    public static final String EXECPRTY               = "execprty";
    public static final String FILE_ATTRIBUTES        = "file_attributes";
    public static final String FLUSH                  = "flush";
    public static final String FLUSHPR                = "flushpr";
    public static final String INHERIT_RIGHTS         = "inherit_rights";
    public static final String MAXSA                  = "maxsa";
    public static final String MODALS                 = "modals";
    /**
     * One of the literals in SECRET_PARMS.
     */
    public static final String PASS                   = "pass";
    /**
     * One of the literals in SECRET_PARMS.
     */
    public static final String PTICDATA               = "pticdata";
    public static final String READ_TYPE              = "read_type";
    public static final String READ_USER              = "read_user";
    public static final String REFRESH                = "refresh";
    public static final String REMOVE_TYPE            = "remove_type";
    public static final String REMOVE_USER            = "remove_user";
    public static final String REMOTE_NODE_ID         = "remote_node_id";
    public static final String RESETSA                = "resetsa";
    public static final String RUNJOB                 = "runjob";
    public static final String RUNTASK                = "runtask";
    /**
     * The first literal in SECRET_PARMS.
     */
    public static final String SECURITY               = "security";
    public static final String SECURE_ADMIN           = "secure_admin";
    public static final String SELMSG                 = "selmsg";
    public static final String SELNET                 = "selnet";
    public static final String SELPR                  = "selpr";
    public static final String SELSTAT                = "selstat";
    public static final String STAT_CMD               = "statcmd";
    public static final String STOP                   = "stop";
    public static final String SUBMIT                 = "submit";
    public static final String SUBMIT_IN_PROCESS      = "submit_in_process";
    public static final String TRACE                  = "trace";
    public static final String TRANSLATION_TABLE      = "translation_table";
    public static final String TRUSTEE_ASSIGN         = "trustee_assign";
    public static final String UPDATE_INITPARMS       = "update_initparms";
    public static final String UPDATE_NETMAP          = "update_netmap";
    public static final String UPDATE_PROXIES         = "update_proxies";
    public static final String UPDATE_USER            = "update_user";
    public static final String VIEW_PROCESS           = "view_process";

    /**
     * Each PSTMT_ key pairs with a plain key above: COPY, RUNJOB, RUNTASK and SUBMIT, with the
     * value prefixed by "pstmt_".
     */
    public static final String PSTMT_COPY             = "pstmt_copy";
    public static final String PSTMT_RUNJOB           = "pstmt_runjob";
    public static final String PSTMT_RUNTASK          = "pstmt_runtask";
    public static final String PSTMT_SUBMIT           = "pstmt_submit";
    
    //const values to be used for determining what type of search needs to be done for strings
    public static final int EQUALS             = 0;
    /**
     * Search kinds 1 to 7 are four positive string matches followed by their four negations, in
     * the same order.
     */
    public static final int STARTS_WITH        = 1;
    public static final int ENDS_WITH          = 2;
    public static final int CONTAINS           = 3;
    public static final int DO_NOT_START_WITH  = 4;
    public static final int DO_NOT_END_WITH    = 5;
    public static final int DO_NOT_MATCH       = 6;
    public static final int DO_NOT_CONTAIN     = 7;
    /**
     * The last code that VALID_SEARCH_TYPES includes.
     */
    public static final int WILDCARD           = 8;
    /**
     * Codes 9 to 11 are not in VALID_SEARCH_TYPES, so a contains check on that list returns false
     * for them.
     */
    public static final int GREATER_THAN       = 9;
    public static final int LESS_THAN          = 10;
    public static final int NOT_EQUALS         = 11;
    /**
     * Holds codes 0 to 8 only. No names array goes with these codes, so nothing ties them to a
     * position.
     */
    public static final List<Integer> VALID_SEARCH_TYPES = Arrays.asList(new Integer[] { EQUALS, STARTS_WITH, ENDS_WITH, CONTAINS, DO_NOT_START_WITH, DO_NOT_END_WITH, DO_NOT_MATCH, DO_NOT_CONTAIN, WILDCARD });
    
    // directory permission parms
    public static final List<String> DIRECTORY_PERMISSIONS = Arrays.asList(DIR_UPLOAD, DIR_DOWNLOAD, DIR_PROGRAM, DIR_PROCESS);
    
    // these are the initparms which cannot be updated
    public static final List<String> DO_NOT_ALLOW_UPDATE_INITPARMS = Arrays.asList(NAME, SERVER_PATH, PATH);
    /**
     * Built from the RECID, COMM_INFO and COMM_TRANSPORT constants, so renaming those values
     * changes this list too.
     */
    public static final List<String> DO_NOT_ALLOW_COPY_INITPARMS = Arrays.asList(RECID, COMM_INFO, COMM_TRANSPORT);
    /**
     * The two node names are literals, repeated in three separate lists, so editing one list
     * leaves the other two unchanged.
     */
    public static final List<String> DO_NOT_ALLOW_DELETE_NETMAP = Arrays.asList("local.node", "tcp.ip.default");
    /**
     * The same two names as DO_NOT_ALLOW_DELETE_NETMAP, held in its own list object.
     */
    public static final List<String> DO_NOT_ALLOW_SYNC_NETMAP = Arrays.asList("local.node", "tcp.ip.default");
    /**
     * A third copy of the same two names.
     */
    public static final List<String> DO_NOT_ALLOW_DUPLICATE_NETMAP = Arrays.asList("local.node", "tcp.ip.default");
    /**
     * Each entry starts with a dot; a check with contains compares whole strings, not prefixes or
     * suffixes.
     */
    public static final List<String> DO_NOT_ALLOW_DUPLICATE_SECUREPLUSNODE = Arrays.asList(".local", ".client", ".seaserver", ".easerver");
}
