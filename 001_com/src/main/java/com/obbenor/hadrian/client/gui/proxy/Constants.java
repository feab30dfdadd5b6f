/*
 * Holds named string constants for a configuration client: key and element names, object-ID
 * prefixes, role prefixes, permission words, exit property names and password mask values, plus
 * one int limit, MAX_CHARS. It has no methods and no changing state. Every value is a compile-time
 * constant, so the compiler copies it into each class that refers to it, and a class that uses a
 * changed value must be recompiled to see it. Several names share one string value, and several
 * values differ from one another only by letter case, so lookups keyed by these constants depend
 * on exact, case-sensitive matching.
 */
package com.obbenor.hadrian.client.gui.proxy;

/**
 * Every field in an interface is implicitly public, static and final, so the modifiers written on
 * each line add nothing and even MAX_CHARS, declared without final, can't be reassigned; code
 * reaches these names by qualifying them with the interface name, by static import, or by
 * implementing the interface.
 */
public interface Constants {

    // XML tags
    public static final String XMLTAG_ALLOWED = "allowed";
    public static final String XMLTAG_ATTRIBUTEQUERYDEFS = "attributeQueryDefs";
    public static final String XMLTAG_ASSERTIONDEFS = "assertionDefs";
    public static final String XMLTAG_ATTRS = "attrs";
    public static final String XMLTAG_AUTHMETHOD = "authMethod";
    public static final String XMLTAG_BASEDN = "baseDn";
    public static final String XMLTAG_CERTEXTENSIONDEFS = "certExtensionDefs";
    public static final String XMLTAG_CLIENTALIAS = "clientAlias";
    /**
     * Constant names and their string values don't always match letter for letter:
     * CLOCKSKEWMARGINSECS holds "clockSkewMarginSeconds" and EXPGRACEPERIODHOURS holds
     * "expirationGracePeriodHours", so search by the string value when tracing a key through
     * stored data.
     */
    public static final String XMLTAG_CLOCKSKEWMARGINSECS = "clockSkewMarginSeconds";
    public static final String XMLTAG_CRLREQUIRED = "crlRequired";
    public static final String XMLTAG_PROCESSDP = "processDP";
    public static final String XMLTAG_DEFAULTS = "defaults";
    public static final String XMLTAG_ENABLECACHE = "enableCache";
    public static final String XMLTAG_ENABLED = "enabled";
    public static final String XMLTAG_EXPGRACEPERIODHOURS = "expirationGracePeriodHours";
    public static final String XMLTAG_EXPWARNINGDAYS = "expirationWarningDays";
    public static final String XMLTAG_GLOBALCRLDEFNAMES = "globalCrlDefNames";
    public static final String XMLTAG_HOST = "host";
    public static final String XMLTAG_ID = "id";
    public static final String XMLTAG_KEY_MANAGER_ALGO = "keyManagerAlgorithm";
    public static final String XMLTAG_KEYSTORE = "keyStoreFile";
    public static final String XMLTAG_KEYSTORE_PASS = "keyStorePassword";
    public static final String XMLTAG_LDAPS = "ldaps";
    public static final String XMLTAG_LDAPVER = "ldapVer";
    /**
     * The value begins with an underscore, as do XMLTAG_UTC, XMLTAG_TYPE and the _authPort and
     * _authHost prefixes; no other key in this interface starts that way, so these values can't
     * equal any of the ordinary keys.
     */
    public static final String XMLTAG_LOCALTIME = "_localtime";
    public static final String XMLTAG_MATCHATTRS = "matchAttrs";
    public static final String XMLTAG_MESSAGE = "message";
    public static final String XMLTAG_NAME = "name";
    /**
     * "NonSecure" here and "Secure" below start with a capital letter, unlike the neighbouring
     * keys such as "secureConnection"; String.equals is case-sensitive, so "secure" would not
     * match this constant.
     */
    public static final String XMLTAG_NONSECURE_DEF = "NonSecure";
    public static final String XMLTAG_OID = "oid";
    public static final String XMLTAG_ORIGINAL = "original";
    public static final String XMLTAG_PATH = "path";
    public static final String XMLTAG_PORT = "port";
    public static final String XMLTAG_IPADDRESS = "ipAddress";
    public static final String XMLTAG_BINDADDRESS = "bindAddress";
    public static final String XMLTAG_BINDPORT = "bindPort";
    public static final String XMLTAG_PRINCIPAL = "principal";
    public static final String XMLTAG_PROPERTIES = "properties";
    public static final String XMLTAG_PROTOCOL = "protocol";
    public static final String XMLTAG_PROTOHOSTPORT = "protoHostPort";
    public static final String XMLTAG_QUERYDEF = "queryDef";
    public static final String XMLTAG_REFERRAL = "referral";
    public static final String XMLTAG_REFRESHATCONFIGUREDINTERVAL = "refreshAtConfiguredInterval";
    public static final String XMLTAG_REFRESHATCRLNEXTUPDATE = "refreshAtCrlNextUpdate";
    public static final String XMLTAG_REFRESHINTERVALSECONDS = "refreshIntervalSeconds";
    public static final String XMLTAG_REQUIRED = "required";
    public static final String XMLTAG_RETURNATTRS = "returnAttrs";
    public static final String XMLTAG_SCOPE = "scope";
    public static final String XMLTAG_SEARCHEXPR = "searchExpr";
    public static final String XMLTAG_SECURE_CONNECTION = "secureConnection";
    public static final String XMLTAG_SECURE_DEF = "Secure";
    public static final String XMLTAG_SECURE_ENABLED = "secureEnabled";
    public static final String XMLTAG_SECURE_NAME = "secureName";
    public static final String XMLTAG_SECURE_PORT = "securePort";
    public static final String XMLTAG_SECURE_IPADDRESS = "secureIpAddress";
    public static final String XMLTAG_SECURE_TIMEOUT = "secureTimeout";
    /**
     * "secureTimeOut" differs from XMLTAG_SECURE_TIMEOUT ("secureTimeout") only in the case of one
     * letter; under an exact comparison they are two distinct keys, so code that must accept both
     * spellings has to test both constants.
     */
    public static final String XMLTAG_SECURE_TIMEOUT_ALT = "secureTimeOut";
    public static final String XMLTAG_SECURE_VERSTAMP = "secureVerStamp";
    public static final String XMLTAG_SERVERALIAS = "serverAlias";
    public static final String XMLTAG_SERVICEPRINCIPALBINDINFO = "bindInfo";
    public static final String XMLTAG_STARTTLS = "startTls";
    public static final String XMLTAG_SSLINFO = "sslInfo";
    public static final String XMLTAG_TIMELIMITINMS = "timeLimitInMs";
    public static final String XMLTAG_TIMEOUT = "timeout";
    /**
     * "timeOut" pairs with XMLTAG_TIMEOUT ("timeout") in the same way as the secure timeout pair
     * above: the two differ only by case and are distinct keys under exact matching.
     */
    public static final String XMLTAG_TIMEOUT_ALT = "timeOut";
    /**
     * The value is the same text that Boolean.toString(true) returns, and Boolean.parseBoolean
     * gives true for it.
     */
    public static final String XMLTAG_TRUE = "true";
    public static final String XMLTAG_TRUST_MANAGER_ALGO = "trustManagerAlgorithm";
    public static final String XMLTAG_TRUSTSTORE = "trustStoreFile";
    public static final String XMLTAG_TRUSTSTORE_PASS = "trustStorePassword";
    public static final String XMLTAG_UPDATEINTERVAL = "updateInterval";
    public static final String XMLTAG_URL = "url";
    public static final String XMLTAG_USER = "user";
    public static final String XMLTAG_USERID = "userId";
    public static final String XMLTAG_UTC = "_utc";
    public static final String XMLTAG_VALIDATETOROOT = "validateToRoot";
    public static final String XMLTAG_VALIDATETOTRUSTANCHOR = "validateToTrustAnchor";
    public static final String XMLTAG_VERIFYNEXTUPDATE = "verifyNextUpdate";
    public static final String XMLTAG_VERIFYNOTAFTER = "verifyNotAfter";
    public static final String XMLTAG_VERIFYNOTBEFORE = "verifyNotBefore";
    public static final String XMLTAG_VERIFYSIGNATURE = "verifySignature";
    public static final String XMLTAG_VERSTAMP = "verStamp";

    // HAAS
    public static final String XMLTAG_PASSWORD = "password";
    /**
     * "confirmpassword" is all lowercase, unlike the camelCase keys around it; a lookup using
     * "confirmPassword" would not find it under a case-sensitive match.
     */
    public static final String XMLTAG_CONFIRM_PASSWORD = "confirmpassword";
    /**
     * "userID" differs from XMLTAG_USERID ("userId") only in the case of the final letter, so the
     * two constants name different keys and can't be swapped for one another.
     */
    public static final String XMLTAG_HAAS_USERID = "userID";
    public static final String XMLTAG_ROLE = "role";

    public static final String XMLTAG_DESCRIPTION = "description";

    /**
     * This value joins its words with an underscore rather than using camelCase, and it must be
     * matched in exactly that form.
     */
    public static final String XMLTAG_SSL_TLS = "ssl_tls";

    public static final String XMLTAG_THREAD_COUNT = "threadCount";
    public static final String XMLTAG_LOGLEVEL = "logLevel";
    public static final String XMLTAG_LISTENBACKLOG = "listenBacklog";
    public static final String XMLTAG_ACCEPTTIMEOUT = "acceptTimeout";
    /**
     * "SSLHandshakeTimeout" starts with upper-case letters, unlike the other timeout keys in this
     * group such as "connectTimeout" and "clientReadTimeout".
     */
    public static final String XMLTAG_SSLHANDSHAKE_TIMEOUT = "SSLHandshakeTimeout";
    public static final String XMLTAG_CONNECTTIMEOUT = "connectTimeout";
    public static final String XMLTAG_CLIENTREADTIMEOUT = "clientReadTimeout";
    public static final String XMLTAG_SESSION_IDLE_TIMEOUT = "sessionIdleTimeout";
    public static final String XMLTAG_PERMISSIONS = "permissions";

    /**
     * "ldapQuerydef" differs from PREFIX_LDAPQUERYDEF ("ldapquerydef") only in the case of one
     * letter, so a key and a prefix that look alike are still different strings.
     */
    public static final String XMLTAG_LDAPQUERYDEF = "ldapQuerydef";
    public static final String XMLTAG_AUTHTYPEINFO = "authTypeInfo";
    public static final String XMLTAG_CUSTOMEXIT_CLASSNAME = "customExit";
    public static final String XMLTAG_CUSTOMEXIT_ENABLED = "customExitEnabled";
    public static final String XMLTAG_CUSTOMEXIT_PROPERTIES = "customExitProperties";
    public static final String XMLTAG_CUSTOMEXIT_INFO = "customExitInfo";
    public static final String XMLTAG_QUERY = "query";
    public static final String XMLTAG_PUBKEYLENMINDFLT = "pubKeyLenMinDflt";
    public static final String XMLTAG_JRELOCATION = "jreLocation";

    // LDAP Auth Def
    public static final String XMLTAG_AUHMETHOD = "authMethod";
    /**
     * XMLTAG_AUHMETHOD, declared just above, holds "authMethod", the same string as
     * XMLTAG_AUTHMETHOD; the two constants are interchangeable, and a lookup keyed by either one
     * reads the same entry.
     */
    public static final String XMLTAG_ALLOWEMPTYPWD = "allowEmptyPwd";
    public static final String XMLTAG_ALLOWEMPTYUID = "allowEmptyUid";
    public static final String XMLTAG_DESTSERVICE = "destService";
    public static final String XMLTAG_RESOURCE = "resource";

    // Generic TAM Auth Def
    public static final String XMLTAG_AUTHOTHERCN = "authOtherCN";
    public static final String XMLTAG_TAMCREDENTIALS = "tamCredentials";
    public static final String XMLTAG_LOGINCREDENTIALS = "loginCredentials";
    public static final String XMLTAG_RETURNPASSWORD = "returnPassword";
    public static final String XMLTAG_MAPPEDUID = "mappedUid";
    public static final String XMLTAG_MAPPEDPWD = "mappedPwd";
    /**
     * The constant name ends in ROUTINGNAME, but the value is "mappedRoutingKeyName"; code and
     * stored data agree only on the value.
     */
    public static final String XMLTAG_MAPPEDROUTINGNAME = "mappedRoutingKeyName";
    public static final String XMLTAG_RESOURCENAME = "resourceName";
    public static final String XMLTAG_CONFIGFILE = "configFile";

    //JAAS Auth Def
    public static final String XMLTAG_JAASCONFIG_FILE = "jaasConfigFile";
    public static final String XMLTAG_JAASMODULE_NAME = "jaasModuleName";
    public static final String XMLTAG_JAASPOLICY_FILE = "jaasPolicyFile";

    //RSA Auth Def
    public static final String XMLTAG_RSA_SERVER_CONFIG_FILE = "rsaServerConfig";
    public static final String XMLTAG_RSA_SERVER_OPTIONS_FILE = "rsaServerOptions";
    public static final String XMLTAG_RSA_NODE_SECRET_FILE = "rsaNodeSecretFile";

    //Kerberos Auth Def
    public static final String XMLTAG_KDCS = "kdcs";
    public static final String XMLTAG_REALMS = "realms";
    public static final String XMLTAG_DEFAULT_REALM = "defaultRealm";

    //X509CertAuthDef
    public static final String XMLTAG_AUTHTYPE = "authType";

    //SAML11 Authentication fields
    public static final String XMLTAG_ASSERTION = "assertion";

    //Connnection Def
    public static final String  XMLTAG_BINDTYPE = "bindType";

    //Service Principal Bind Info
    public static final String XMLTAG_LDAPBINDDEF = "ldapBindDef";

    //HAAS
    public static final String XMLTAG_USERBINDDEF = "userBindDef";
    public static final String XMLTAG_BINDSEARCHNAME = "bindSearchName";
    public static final String XMLTAG_CONNECTION = "connection";
    public static final String XMLTAG_APPLICATIONOUTPUTS = "applicationOutputs";

    //WS Cert
    public static final String XMLTAG_SERVICEURL = "serviceUrl";
    public static final String XMLTAG_SEAWSRESPONSEINTERCEPTOR = "seaWSResponseInterceptor";
    public static final String XMLTAG_SEAWSREQUESTINTERCEPTOR = "seaWSRequestInterceptor";
    public static final String XMLTAG_VERIFICATIONCERTIFICATE = "verificationCertificate";
    public static final String XMLTAG_DECRYPTIONCERTIFICATE = "decryptionCertificate";
    public static final String XMLTAG_REQUESTUSERNAMETOKEN = "requestUserNameToken";
    public static final String XMLTAG_SIGNINNGCERTIFICATE = "signingCertificate";
    public static final String XMLTAG_SIGNINGALG = "signingAlg";
    public static final String XMLTAG_SIGNINGKEYID = "signingKeyId";
    public static final String XMLTAG_CANONCALIZATION = "canoncalization";
    public static final String XMLTAG_ENCRYPTIONCERTIFICATE = "encryptionCertificate";
    public static final String XMLTAG_KEYENCODINGALG = "keyEncodingAlg";
    public static final String XMLTAG_ENCRYPTIONKEYID = "encryptionKeyId";
    public static final String XMLTAG_SYMMETRICALG = "symmetricAlg";
    public static final String XMLTAG_SIGNINGENCRYPTIONORDER = "signingEncryptionOrder";

    //WS SecuredSSL
    public static final String XMLTAG_PRIMARYCONNECTION = "primaryConnection";
    public static final String XMLTAG_ALTERNATECONNECTIONS = "alternateConnections";
    public static final String XMLTAG_TOKENLIFETIME = "tokenLifetime";

    //SSO | SAML20
    public static final String XMLTAG_IDENTITYPROVIDER_NAME = "identityProviderName";
    public static final String XMLTAG_SIGNINGKEY_ALIAS = "signingKeyAlias";

    //SSO custom token manager
    public static final String XMLTAG_TOKEN_MANAGER = "tokenManager";
    public static final String XMLTAG_CLASS_NAME = "className";

    //SSHKey
   public static final String XMLTAG_ENABLE_CHANGE_PWD ="enableChangePwd";
   public static final String XMLTAG_PWD_MODIFY_STRATEGY ="pwdModifyStrategy";
   public static final String XMLTAG_PWD_ENCRYPTION_SCHEME =  "pwdEncryptionScheme";
   public static final String XMLTAG_ENABLE_PASSWORD_EXPIRE_WARN = "enablePasswordExpiredWarning";
   public static final String XMLTAG_NUMBER_DAYS_BEFORE_WARN = "numberOfDaysBeforeWarning";

   //SAML20 or SAML11
   public static final String XMLTAG_SERVICE_PRINCIPAL = "servicePrincipal";

    // Exit properties
    public static final String EXIT_PROP_CMDLINE = "CmdLine";
    /**
     * The exit property names start with a capital letter ("CmdLine", "FileName", "ReturnValue"),
     * a different style from the camelCase element keys above, so the two sets can't be mixed
     * without changing case.
     */
    public static final String EXIT_PROP_FILENAME = "FileName";
    public static final String EXIT_PROP_FILEFORMAT = "FileFormat";
    /**
     * PEM and DER are the two standard encodings for certificate files; they sit next to
     * EXIT_PROP_FILEFORMAT as plain strings and must be compared in upper case.
     */
    public static final String EXIT_PROP_FILEFORMAT_PEM = "PEM";
    public static final String EXIT_PROP_FILEFORMAT_DER = "DER";
    public static final String EXIT_PROP_RETURNVALUE = "ReturnValue";
    public static final String EXIT_PROP_SYNCHRONOUS = "Synchronous";
    public static final String EXIT_PROP_STDERRLOGLEVEL = "StdErrLogLevel";
    public static final String EXIT_PROP_STDOUTLOGLEVEL = "StdOutLogLevel";
    public static final String EXIT_PROP_STDERRTORSP = "StdErrToRsp";
    public static final String EXIT_PROP_STDOUTTORSP = "StdOutToRsp";
    public static final String EXIT_PROP_DELETEFILE = "DeleteFile";


    // Type tag
    public static final String XMLTAG_TYPE = "_type";

    // Object prefixes
    public static final String PREFIX_ACCEPTERDEFINITION = "accepterdef";
    /**
     * The prefixes mix all-lowercase forms such as "certvaldef" and "crldef" with camelCase forms
     * such as "assertionDef" and "haasUserDef", so exact case matters when a prefix is compared or
     * concatenated.
     */
    public static final String PREFIX_CERTVALIDATIONDEF = "certvaldef";
    public static final String PREFIX_CRLDEF = "crldef";
    public static final String PREFIX_EXTENSIONDEF = "extensiondef";
    public static final String PREFIX_LDAPQUERYDEF = "ldapquerydef";
    public static final String PREFIX_ASSERTIONDEF = "assertionDef";
    public static final String PREFIX_HTTPQUERYDEF = "httpquerydef";
    public static final String PREFIX_QUERYDEF = "querydef";
    public static final String PREFIX_AUTHTYPEDEF = "authtypedef";
    public static final String PREFIX_AUTHDEF = "authenticationdef";
    public static final String PREFIX_TAMAUTHDEF = "tamauthdef";
    public static final String PREFIX_GISAUTHDEF = "gisauthdef";
    public static final String PREFIX_JAASAUTHDEF = "jaasauthdef";
    public static final String PREFIX_LDAPAUTHDEF = "ldapauthdef";
    public static final String PREFIX_SEAAUTHDEF = "seaauthdef";
    public static final String PREFIX_SSHAUTHDEF = "sshkeyauthdef";
    public static final String PREFIX_CONNECTIONDEF = "connectiondef";
    public static final String PREFIX_FTPCONDEF = "ftpcondef";
    public static final String PREFIX_HTTPCONDEF = "httpcondef";
    public static final String PREFIX_WSCONDEF = "wscondef";
    public static final String PREFIX_LDAPCONDEF = "ldapcondef";
    public static final String PREFIX_SERVICEPRINCIPALBINDINFO = "spbibindInfo";
    public static final String PREFIX_LDAPBINDDEF = "ldapbinddef";
    /**
     * "haasUserDef" is also the value of ROLE_PREFIX_HAASUSER_DEF, and PREFIX_HAASROLEDEF below
     * equals ROLE_PREFIX_HAASROLE_DEF, so an object prefix and a role prefix can be the same
     * string.
     */
    public static final String PREFIX_HAASUSERDEF = "haasUserDef";
    public static final String PREFIX_HAASROLEDEF = "haasRoleDef";
    public static final String PREFIX_LOOKUPOUTDEF = "lookupOutDef";
    public static final String PREFIX_LOOKUPINDEF = "lookupInDef";
    /**
     * "kerberosDef" is also the value of DEF_KERBEROS_INFO, so the two constants compare equal.
     */
    public static final String PREFIX_KERBEROSDEF = "kerberosDef";

    // Authentication
    public static final String PREFIX_AUTHENTICATION = "authentication";
    /**
     * PREFIX_AUTHENTICATION, declared just above, holds "authentication", the same value as
     * ROLE_PREFIX_AUTHENTICATION; comparing against either constant gives the same result.
     */
    public static final String PREFIX_AUTHENPORT = "_authPort";
    public static final String PREFIX_AUTHENHOST = "_authHost";

    // Symbol mappings have prepends
    public static final String PREFIX_CONNMETHOD = "CONNMETHOD";

    // SSLInfo - Keystore / Truststore
    public static final String PREFIX_KEYCERTS = "keyCerts";
    public static final String PREFIX_TRUSTCERTS = "trustCerts";

    // Role prefixes
    public static final String ROLE_PREFIX_ACCEPTER_DEF = "accepterDef";
    /**
     * Role prefixes come in pairs of a "Def" form and a bare form for each of seven names:
     * accepter, authentication, certValidation, crl, haasUser, haasRole and sys; the crl pair
     * lists its bare form first.
     */
    public static final String ROLE_PREFIX_ACCEPTER = "accepter";
    public static final String ROLE_PREFIX_AUTHENTICATION_DEF = "authenticationDef";
    public static final String ROLE_PREFIX_AUTHENTICATION = "authentication";
    public static final String ROLE_PREFIX_CERTVALIDATION_DEF = "certValidationDef";
    public static final String ROLE_PREFIX_CERTVALIDATION = "certValidation";
    public static final String ROLE_PREFIX_CRL = "crl";
    public static final String ROLE_PREFIX_CRL_DEF = "crlDef";

    public static final String ROLE_PREFIX_HAASUSER_DEF = "haasUserDef";
    public static final String ROLE_PREFIX_HAASUSER = "haasUser";

    public static final String ROLE_PREFIX_HAASROLE_DEF = "haasRoleDef";
    public static final String ROLE_PREFIX_HAASROLE = "haasRole";

    public static final String ROLE_PREFIX_SYS_DEF = "sysDef";
    public static final String ROLE_PREFIX_SYS = "sys";

    // Role permissions
    public static final String HAAS_ROLE_READ    = "read";
    /**
     * The five permission words (read, create, update, delete, execute) are lowercase single
     * words, and each is distinct from all the role prefixes, so a permission string can't be
     * mistaken for a prefix by value.
     */
    public static final String HAAS_ROLE_CREATE  = "create";
    public static final String HAAS_ROLE_UPDATE  = "update";
    public static final String HAAS_ROLE_DELETE  = "delete";
    public static final String HAAS_ROLE_EXECUTE = "execute";

    /**
     * A single asterisk; none of the role prefixes above equals it, so a comparison against this
     * value is distinct from a comparison against any single module's prefix.
     */
    public static final String ROLE_PREFIX_ALL_MODULES = "*";

    /**
     * Exactly eight asterisk characters; by content alone, a field equal to this string can't be
     * told apart from a password that is literally eight asterisks.
     */
    public static final String DEFAULT_PASSWORD_MASK = "********";
    // use this string to represent that the password has been intentionally removed.
    public static final String REMOVED_DEFAULT_PASSWORD_MASK = "REMOVED_DEFAULT_PASSWORD_MASK";

    /**
     * Both values are dotted lowercase names that share the "hadrian." start and differ only in
     * the last part.
     */
    public static final String HADRIAN_CLIENT = "hadrian.client";
    public static final String HADRIAN_GUI = "hadrian.gui";

    public static final String DEF_SSL_INFO = "defSslInfo";
    public static final String DEF_TRUST_STORE = "defTrustStore";
    public static final String DEF_GLOBALS_XML = "sysGlobals";


    public static final String DEF_SSO_INFO = "defSsoInfo";
    /**
     * "kerberosDef" equals PREFIX_KERBEROSDEF, so this default name and that object prefix are one
     * and the same string.
     */
    public static final String DEF_KERBEROS_INFO = "kerberosDef";

    public static final String READ_ONLY ="readOnly";

    /** The maximum size of a text field */
    public static int MAX_CHARS = 1000;


}
