/*
 * Gathers the admin web layer's shared constants in one place. These are request action words,
 * operation codes, keys under which beans and values are stored, page file names, breadcrumb
 * status text, role and permission names, and configuration keys, plus a few limits and ready-made
 * text. There are no methods and no state. Every field is a compile-time constant, so its value is
 * copied into each class that reads it, and changing a value means recompiling those classes.
 * Several constants share one value, so any code that compares by value cannot tell such pairs
 * apart.
 */
package com.cybetra.ceuadmin.common;

/**
 * Interface fields are public, static and final even without the modifiers. A class can implement
 * this interface to use the names unqualified, or refer to them as CommonAttributes.NAME. Nothing
 * here can change at run time.
 */
public interface CommonAttributes
{
    /**
     * The first run of constants is short action words, mostly lowercase. String.equals is
     * case-sensitive, so "submit" does not match "Submit" or "SUBMIT". Code that checks an
     * incoming action against these must receive the exact spelling.
     */
    public static final String SUBMIT = "submit";  
    public static final String NEW = "new";
    public static final String EDIT = "edit";
    public static final String CREATE = "create";
    public static final String UPDATE = "update";
    public static final String DELETE = "delete";
    public static final String ERASE = "erase";
    public static final String EXTRACT = "extract";
    public static final String VIEW = "view";
    public static final String COPY = "copy";
    public static final String ADD = "add";
    public static final String SAVE = "save";
    public static final String REFRESH = "refresh";
    /**
     * The value is "acdOK", with a capital OK. It is a different string from OK ("ok"), so checks
     * against the two constants never match the same input.
     */
    public static final String ACDOK = "acdOK";
    public static final String DELETETEMP = "deleteTemplate";
    /**
     * The value is the text "true", not a boolean. Boolean.parseBoolean turns it into true. It
     * differs from YES ("Yes"), so a flag stored as one is not equal to the other.
     */
    public static final String TRUE = "true";
    public static final String SAVEPOLICY = "savePolicy";
    public static final String SAVEAPPLYPOLICY = "saveApplyPolicy";
    public static final String SAVEACCOUNTFILE = "saveAccountFile";
    public static final String EDITACCOUNTFILE = "editAccountFile";
    public static final String NEWACCOUNTFILE = "newAccountFile";
    public static final String ADDACCOUNT = "addAccount";
    public static final String REMOVEACCOUNT = "removeAccount";
    public static final String CANCEL = "cancel";
    /**
     * Unlike its lowercase neighbours, the value is uppercase and spelled like the identifier
     * itself.
     */
    public static final String FILE_TYPE = "FILE_TYPE"; 
    public static final String NEXT = "next";
    public static final String BACK = "back";  
    /**
     * COMM's value "comm" is the first four letters of COMMON's value "common". A
     * startsWith("comm") test would accept both, while equals tells them apart.
     */
    public static final String COMMON = "common";
    public static final String COMM = "comm";
    /**
     * Protocol-specific action words follow a pattern: a lowercase protocol prefix joined to a
     * step name, as in "asyncComm", "ftpData" or "bpSummary". Matching is still by the whole
     * string, not by prefix.
     */
    public static final String ASYNCCOMM = "asyncComm";
    public static final String BISYNCCOMM = "bisyncComm"; 
    public static final String FTPCOMM = "ftpComm";
    public static final String HTTPCOMM = "httpComm";
    public static final String BPCOMM = "bpComm"; 
    public static final String BPPUTOPTIONS = "bpputoptions";
    public static final String SSHFTPCOMM = "sshftpComm";
    public static final String SSHFTPPUTOPTIONS = "sshftpputoptions";
    public static final String DATA = "data";
    public static final String OUTBOUND = "outbound";
    /**
     * TRANSPORT holds "http", the same value as HTTP further down. Code that switches or compares
     * on the value cannot tell these two constants apart. Editing one of them alone makes them
     * differ.
     */
    public static final String TRANSPORT = "http";
    public static final String MDN = "mdn";
    public static final String ASYNCDATA= "asyncData";  
    public static final String BISYNCDATA = "bisyncData"; 
    public static final String FTPDATA = "ftpData";
    public static final String HTTPDATA = "httpData";
    /**
     * PUTOPTIONS is "putoptions", and BPPUTOPTIONS and SSHFTPPUTOPTIONS add a protocol prefix to
     * the same word. The three are distinct values, and all are lowercase.
     */
    public static final String PUTOPTIONS = "putoptions"; 
    public static final String FIREWALLS = "firewalls"; 
    public static final String COMMANDS = "commands";
    public static final String SUMMARY = "summary";  
    public static final String ASYNCSUMMARY = "asyncSummary";
    public static final String BISYNCSUMMARY = "bisyncSummary";
    public static final String FTPSUMMARY = "ftpSummary"; 
    public static final String HTTPSUMMARY = "httpSummary"; 
    public static final String BPSUMMARY = "bpSummary"; 
    public static final String SSHFTPSUMMARY = "sshftpSummary"; 
    public static final String DEFINEAS2 = "defineAS2"; 
    /**
     * OK is lowercase "ok", while YES and NO below start with a capital letter, so each must be
     * compared with its own exact case.
     */
    public static final String OK = "ok"; 
    public static final String SAVESUM = "saveSum"; 
    /**
     * "Yes" and "No" are capitalised. They will not equal "yes", "YES" or TRUE's "true" under
     * equals; equalsIgnoreCase would be needed to accept "yes".
     */
    public static final String YES = "Yes";
    public static final String NO = "No";
    public static final String BROWSE = "browse"; 
    public static final String REMOTES = "remotes"; 
    public static final String SCHEDULE = "schedule"; 
    public static final String DIR = "dir";
    public static final String SELECT = "select";
    /**
     * PREV's value "prev" is a prefix of PREVIOUS's value "previous". The two are separate words,
     * and only an exact comparison keeps them apart.
     */
    public static final String PREV = "prev"; 
    public static final String DONE = "done";   
    public static final String VIEWDONE = "viewDone";  
    public static final String VIEWCANCEL = "viewCancel";
    /**
     * The edit, new, delete, save-edit and cancel variants for the FTP script each carry their own
     * value. A page and its handler must use the same constant for each button.
     */
    public static final String EDITFTPSCRIPT = "editFtpScript";
    public static final String NEWFTPSCRIPT = "newFtpScript";
    public static final String DELETEFTPSCRIPT = "deleteFtpScript";
    public static final String EDITPORTRANGE = "editPortRange";
    public static final String EDITMBOX = "editMbox";
    public static final String EDITPHONE = "editPhone";
    public static final String EDITCIPHER = "editCipher";   
    public static final String EDITMAC = "editMac";
    /**
     * The value is "saveEditPortRange". Callers must write the identifier exactly as declared,
     * because that name and its value are spelled differently.
     */
    public static final String SAVEEDITPORTRAGE = "saveEditPortRange";  
    public static final String SAVEEDITMBOX = "saveEditMbox";
    /**
     * Save, cancel and open of the encryption key each have their own action word:
     * "saveEncryptionKey", "cancelEncryptionKey" and "encryptionKey".
     */
    public static final String SAVEENCRYPTIONKEY = "saveEncryptionKey";
    public static final String CANCELENCRYPTIONKEY = "cancelEncryptionKey";
    public static final String ENCRYPTIONKEY = "encryptionKey";
    public static final String SAVEEDITFTPSCRIPT = "saveEditFtpScript";
    public static final String SAVEEDITCIPHER = "saveEditCipher";   
    public static final String SAVEEDITMAC = "saveEditMac";
    /**
     * Cancel actions are named per dialog, for example cancelFtpScript or cancelMbox. Each value
     * starts with lowercase "cancel", and after that the casing differs, as in "cancelBPSelection"
     * and "cancelSSHFTPSelection".
     */
    public static final String CANCELFTPSCRIPT = "cancelFtpScript";
    public static final String CANCELFTPPORTRANGE = "cancelFtpPortRange";   
    public static final String CANCELMBOX = "cancelMbox";   
    public static final String CANCELBISYNCPHONE = "cancelBisyncPhone"; 
    public static final String CANCELASYNCPHONE = "cancelAsyncPhone";
    public static final String CANCELCIPHER = "cancelCipher";
    public static final String CANCELMAC = "cancelMac";
    public static final String CANCELBPSELECTION = "cancelBPSelection";   
    public static final String CANCELSSHFTPSELECTION = "cancelSSHFTPSelection";  
    public static final String SEARCHPID = "searchpid"; 
    /**
     * FORCESAVEYES and FORCESAVENO are the two answers to a force-save prompt. UPDATEFORCE is a
     * third, separate word, "updateForce".
     */
    public static final String FORCESAVEYES = "forceSaveYes";
    public static final String FORCESAVENO = "forceSaveNo"; 
    public static final String UPDATEFORCE = "updateForce";   
    public static final String SAVEEDITPHONE = "saveEditPhone"; 
    public static final String DELETE_FILE_NAME =  "deleteFileName";    
    public static final String ADDID =  "addID";
    public static final String REMOVEID =  "removeID";
    /**
     * VALIDIDS is "ValidIDs" with a capital V, while VALIDIDLIST is "validIDList" with a lowercase
     * v. EDITIDS below is "editIDS" with a capital S. Each must be reproduced with its exact
     * casing.
     */
    public static final String VALIDIDS =  "ValidIDs";  
    public static final String VALIDIDLIST =  "validIDList";     
    public static final String SAVEIDLIST =  "saveIDList";
    public static final String CANCELIDLIST = "cancelIDList";
    public static final String EDITIDS = "editIDS";
    public static final String ALTERNATES = "alternates";
    public static final String NEXTALT =  "nextalt";
    public static final String PREVALT =  "prevalt";
    /**
     * The value "RSDAlts" starts with uppercase letters, unlike the lowercase NEXTALT "nextalt"
     * and PREVALT "prevalt" next to it.
     */
    public static final String RSDALTS = "RSDAlts";
    public static final String PRIMARYACCT = "primaryAccount";
    /**
     * Configuration operation codes share the lowercase prefix "conf" followed by a capitalised
     * area, such as "confRsd", "confLdapGroup" or "confHTTPProxy". The casing inside each value
     * varies, so copy each one exactly.
     */
    public static final String OP_CONF_RSD =  "confRsd";
    public static final String OP_CONF_ACD =  "confAcd";
    public static final String OP_CONF_MCD =  "confMcd";
    public static final String OP_CONF_LDAP =  "confLdap";
    public static final String OP_CONF_LDAPACCEPTER =  "confLdapAccepter";
    public static final String OP_CONF_LDAPGROUP =  "confLdapGroup";
    public static final String OP_CONF_SPD =  "confSpd";
    public static final String OP_CONF_CPD =  "confCpd";  
    public static final String OP_CONF_HTTPPROXY =  "confHTTPProxy";  
    public static final String OP_CONF_POLICY =  "confPolicy";
    public static final String OP_CONF_PROXY = "confProxy";
    /**
     * Logon operations: "logon", "logoff" and "logonError". LOGON_INIT_CHG is all lowercase,
     * "logoninitchg".
     */
    public static final String OP_LOGON =  "logon";   
    public static final String OP_LOGOFF =  "logoff";   
    public static final String OP_LOGON_ERROR =  "logonError";
    public static final String OP_ABOUT =  "about";
    public static final String LOGON_INIT_CHG =  "logoninitchg";
    /**
     * The value is the plain word "operation", not an operation code like the OP_ constants around
     * it.
     */
    public static final String OPERATION = "operation";
    /**
     * SYSTEM_STATUS, FIRST_STATUS and REFRESH_STATUS use underscores in their values, unlike the
     * camelCase words elsewhere.
     */
    public static final String SYSTEM_STATUS = "system_status";
    public static final String FIRST_STATUS = "first_status";
    public static final String REFRESH_STATUS = "refresh_status";  
    public static final String PREVIOUS = "previous";
    public static final String EXIT = "exit";
    public static final String GO = "go";
    /**
     * Force-save operation codes follow "save" + area + "Force". OP_SAVERSDFORCE is an exception:
     * its value is "saveRscForce", so the identifier and the text it carries read differently. Use
     * the constant, not a hand-typed string.
     */
    public static final String OP_SAVESPDFORCE =  "saveSpdForce";
    public static final String OP_SAVEMCDFORCE = "saveMcdForce";
    public static final String OP_SAVERSDFORCE = "saveRscForce";
    public static final String OP_SAVEACDFORCE = "saveAcdForce";
    public static final String OP_SAVECLEOCPDFORCE = "saveCleoCpdForce";
    public static final String OP_SAVEASYNCCPDFORCE = "saveAsyncCpdForce"; 
    public static final String OP_SAVEFTPCPDFORCE = "saveFtpCpdForce";
    public static final String OP_SAVESSHFTPCPDFORCE = "saveSSHFtpCpdForce";
    public static final String OP_SAVEHTTPCPDFORCE = "saveHttpCpdForce";
    /**
     * Both OP_SAVEHTTPCPDFORCE ("saveHttpCpdForce") and this constant exist. They are distinct
     * values, so an HTTP save and an HTTP proxy save arrive as different codes.
     */
    public static final String OP_SAVEHTTPCPDPROXYFORCE = "saveHttpCpdProxyForce"; 
    public static final String OP_SAVEARTICCPDFORCE = "saveArticCpdForce";
    public static final String OP_SAVELDAPACCESSFORCE = "saveLdapAccessForce";
    public static final String OP_SAVELDAPACCEPTERFORCE = "saveLdapAccepterForce";
    /**
     * OP_NEW_CPD, OP_SPD_DATA and OP_MCD_DATA are camelCase codes, "newCpd", "spdData" and
     * "mcdData".
     */
    public static final String OP_NEW_CPD = "newCpd";
    public static final String OP_SPD_DATA = "spdData";
    public static final String OP_MCD_DATA = "mcdData";
    /**
     * Account (RSD) operation codes are all lowercase and mostly start with "account", for example
     * "accountasyncdata". OP_RSD_ACCOUNT_SUMM is "newaccountsumm" instead.
     */
    public static final String OP_RSD_ACCOUNT_SUMM =  "newaccountsumm";  
    public static final String OP_RSD_ASYNC_DATA = "accountasyncdata";
    public static final String OP_RSD_ASYNC_COMM = "accountasynccomm";
    public static final String OP_RSD_ASYNC_SUMM = "accountasyncsumm";
    public static final String OP_RSD_BP_COMM = "accountbpcomm";
    public static final String OP_RSD_BP_SUMM = "accountbpsumm";
    public static final String OP_RSD_BP_PUTOPTIONS = "accountbpoptions";
    /**
     * The process-id selection codes are mixed case, "bpProcessidselection" and
     * "sshftpProcessidselection", unlike the lowercase account codes around them.
     */
    public static final String OP_RSD_BP_BPSELECTION = "bpProcessidselection";  
    /**
     * OP_RSD_BP_BLOCK and OP_RSD_SSHFTP_BLOCK both hold "bpblock". A handler receiving "bpblock"
     * cannot know which of the two constants the sender used.
     */
    public static final String OP_RSD_BP_BLOCK = "bpblock";   
    public static final String OP_RSD_SSHFTP_COMM = "accountsshftpcomm";
    public static final String OP_RSD_SSHFTP_SUMM = "accountsshftpsumm";
    public static final String OP_RSD_SSHFTP_PUTOPTIONS = "accountsshftpoptions";
    public static final String OP_RSD_SSHFTP_SSHFTPSELECTION = "sshftpProcessidselection";
    public static final String OP_RSD_SSHFTP_BLOCK = "bpblock";   
    /**
     * The four OP_ACD_ BP and SSH FTP codes repeat values already used by OP_RSD_:
     * "accountbpcomm", "accountbpsumm", "accountsshftpcomm" and "accountsshftpsumm". A value match
     * alone does not show whether the request came from the account or the ACD side.
     */
    public static final String OP_ACD_BP_COMM = "accountbpcomm";
    public static final String OP_ACD_BP_SUMM = "accountbpsumm";
    public static final String OP_ACD_SSHFTP_COMM = "accountsshftpcomm";
    public static final String OP_ACD_SSHFTP_SUMM = "accountsshftpsumm";
    public static final String OP_RSD_BISYNC_DATA =  "accountbisyncdata"; 
    public static final String OP_RSD_BISYNC_COMM =  "accountbisynccomm";
    public static final String OP_RSD_BISYNC_SUMM =  "accountbisyncsumm";    
    /**
     * The FTP account codes cover data, comm, summary, put commands, put options and firewalls.
     * Each is "accountftp" plus a lowercase step word.
     */
    public static final String OP_RSD_FTP_DATA = "accountftpdata";
    public static final String OP_RSD_FTP_COMM = "accountftpcomm";
    public static final String OP_RSD_FTP_SUMM = "accountftpsumm";
    public static final String OP_RSD_FTP_PUTCOMMANDS = "accountftpcommands";
    public static final String OP_RSD_FTP_PUTOPTIONS = "accountftpoptions"; 
    public static final String OP_RSD_FTP_FIREWALLS = "accountftpfirewalls"; 
    /**
     * OP_CPD_ codes are camelCase starting with lowercase "cpd". Some differ from the CPD names
     * below only by case: OP_CPD_ASYNC "cpdAsync" vs CPDASYNC "CPDAsync". These are unequal under
     * equals but equal under equalsIgnoreCase.
     */
    public static final String OP_CPD_FTP = "cpdFtp"; 
    public static final String OP_CPD_SSHFTP = "cpdSSHFtp";
    public static final String OP_CPD_HTTP = "cpdHttp";
    public static final String OP_CPD_HTTPPROXY = "cpdHttpProxy"; 
    public static final String OP_CPD_ASYNC = "cpdAsync";
    public static final String OP_CPD_CLEO = "cpdCleo";
    public static final String OP_CPD_ARTIC = "cpdArtic";
    /**
     * CPD names start with uppercase "CPD", but CPDHTTPPROXY is just "HttpProxy" and HTTPPROXYLIST
     * is "HttpProxyRequest", with no CPD prefix.
     */
    public static final String CPDASYNC = "CPDAsync"; 
    public static final String CPDFTP = "CPDFtp"; 
    public static final String CPDSSHFTP = "CPDSSHFtp";
    public static final String CPDHTTP = "CPDHttp";
    public static final String CPDWEBDAV = "CPDWEBDAV";
    public static final String CPDHTTPPROXY = "HttpProxy"; 
    public static final String HTTPPROXYLIST = "HttpProxyRequest";  
    public static final String CPDCLEOBISYNC = "CPDCleoBisync";
    public static final String CPDARTICBISYNC = "CPDArticBisync"; 
    /**
     * RSD and ACD page codes use a three-letter lowercase prefix plus a capitalised area:
     * "rsdFtp", "rsdCommon", "acdCommon".
     */
    public static final String OP_RSD_FTP = "rsdFtp";   
    public static final String OP_RSD_ASYNC = "rsdAsync";  
    public static final String OP_RSD_BISYNC = "rsdBisync";   
    public static final String OP_RSD_COMMON = "rsdCommon";  
    public static final String OP_ACD_COMMON = "acdCommon"; 
    public static final String OP_ACD_REMOTES = "acdRemotes";
    public static final String OP_ACD_REMOTE_DEFINITION = "acdRemoteDefinition";
    /**
     * The value is "as2block", not "acd..." like the other OP_ACD_ codes.
     * OP_ACD_AS2REMOTES_SUMMARY is likewise "as2blocksummary".
     */
    public static final String OP_ACD_AS2REMOTES = "as2block"; 
    public static final String OP_ACD_AS2OUTBOUND = "as2outbound";
    public static final String OP_ACD_AS2TRANSPORT = "as2transport";
    public static final String OP_ACD_AS2MDN = "as2mdn";
    public static final String OP_ACD_SUMMARY = "acdSummary";
    public static final String OP_ACD_AS2REMOTES_SUMMARY = "as2blocksummary";  
    /**
     * Force-save codes for ACD, policy, apply-policy and bulk file use the camelCase form
     * "saveForce" + area.
     */
    public static final String OP_SAVE_FORCE_ACD = "saveForceAcd";
    public static final String OP_SAVE_FORCE_POLICY = "saveForcePolicy";
    public static final String OP_SAVE_FORCE_APOLICY = "saveForceAPolicy";
    public static final String OP_SAVE_FORCE_BULKFILE = "saveForceBulkFile";
    public static final String OP_DEFAULT = "default";    
    /**
     * The RSD force-save codes are fully lowercase ("saveforcersdasync" and so on). They differ
     * from the camelCase "saveForce..." codes just above, so the two families cannot be matched by
     * one case-sensitive pattern.
     */
    public static final String OP_SAVE_FORCE_RSD_ASYNC = "saveforcersdasync";
    public static final String OP_SAVE_FORCE_RSD_BISYNC = "saveforcersdbisync";    
    public static final String OP_SAVE_FORCE_RSD_FTP = "saveforcersdftp";    
    public static final String OP_SAVE_FORCE_RSD_COMMON = "saveforcersdcommon";
    public static final String OP_SAVE_FORCE_RSD_BP = "saveforcersdbp";
    public static final String OP_SAVE_FORCE_RSD_SSHFTP = "saveforcersdsshftp"; 
    /**
     * Batch and access-control operation codes are camelCase words such as "listBatch",
     * "detailBatch" and "accessControlMain".
     */
    public static final String OP_LIST_BATCH = "listBatch";
    public static final String OP_ACCESS_CONTROL = "accessControl";
    public static final String OP_ACCESS_CONTROL_MAIN = "accessControlMain";
    public static final String OP_ACCESS_CONTROL_DEFINITION = "accessControlDefinition";
    public static final String OP_UPDATE_STATUS = "updateStatus";
    public static final String OP_STATUS_REPLY = "statusReply";
    public static final String OP_DISPLAY_BATCH = "displayBatch";
    public static final String OP_DETAIL_BATCH = "detailBatch";
    public static final String UPDATEVECTOR = "updatevector"; 
    /**
     * Request names start with "Cmu" and end in "Request" or "Response". Their inner casing
     * differs: CMULISTREQ is "CmulistRequest" and CMUREFRESHREQUEST is "CmurefreshRequest", each
     * with a lowercase word after "Cmu".
     */
    public static final String CMULISTREQ = "CmulistRequest";
    public static final String CMUREQUEST = "CmuRequest";
    public static final String CMUBATCHREQUEST = "CmuBatchRequest"; 
    public static final String CMUREPORTREQUEST = "CmuReportRequest";
    public static final String CMUREPORTRESPONSE = "CmuReportResponse";
    public static final String CMUREFRESHREQUEST = "CmurefreshRequest";
    public static final String CMUSESSIONREQUEST = "CmuSessionRequest"; 
    public static final String RESOURCES = "resources";
    public static final String RESEQUENCE = "resequence";
    public static final String SAVESEQ = "saveSeq";
    /**
     * Protocol words are all lowercase. HTTP's "http" is also TRANSPORT's value. BP and BISYNC are
     * different values, "bp" and "bisync", so a startsWith("b") test would not distinguish them.
     */
    public static final String PROTOCOL = "protocol";
    public static final String FTP = "ftp";
    public static final String HTTP = "http"; 
    public static final String WEBDAV = "webdav";
    public static final String BP = "bp";
    public static final String SSHFTP = "sshftp";
    public static final String ASYNC = "async";  
    public static final String BISYNC = "bisync";
    public static final String CLEO = "cleo";   
    public static final String ARTIC = "artic";
    /**
     * AS2 contract step codes use underscores, "as2contract_" + step, unlike the camelCase codes
     * elsewhere.
     */
    public static final String OP_AS2CONTRACT_ID = "as2contract_id";
    public static final String OP_AS2CONTRACT_TRANSPORT = "as2contract_transport";
    public static final String OP_AS2CONTRACT_INBOUND = "as2contract_inbound";
    public static final String OP_AS2CONTRACT_OUTBOUND = "as2contract_outbound";
    public static final String OP_AS2CONTRACT_MDN = "as2contract_mdn";
    public static final String OP_AS2CONTRACT_SUMMARY = "as2contract_summary";
    public static final String OP_AS2CONTRACT_VIEW = "as2contract_view";
    public static final String AS2CONTRACTBEAN = "as2contractbean";  
    public static final String AS2CONTRACTBEANLIST = "as2contractbeanlist";
    public static final String OP_AS2CONTRACT_LIST = "as2contract_list";
    /**
     * OP_AS2CONTRACT and OP_AS2CONTRACTLINK hold the same values as AS2CONTRACT and
     * AS2CONTRACTLINK further down. Either name produces the same string.
     */
    public static final String OP_AS2CONTRACT = "AS2Contract";
    public static final String OP_AS2CONTRACTLINK = "AS2ContractLink";
    public static final String AS2CONTRACTLIST = "AS2ContractList";  
    /**
     * The value is "ContractName", without the "AS2" that appears in the identifier.
     */
    public static final String AS2CONTRACTNAME = "ContractName";
    public static final String AS2PORT = "AS2Port";
    public static final String AS2PORTLIST = "AS2PortList";
    public static final String AS2PORTLISTBEAN= "as2portlistbean";
    public static final String AUTHLISTBEAN= "authlistbean"; 
    public static final String SYSINFOBEAN = "sysinfobean";
    public static final String VIEWBATCH = "viewbatch";
    /**
     * NONE is capitalised "None". A check against it will not match "none" or an empty string.
     */
    public static final String NONE = "None";
    public static final String CONTRACT = "Contract"; 
    /**
     * AS2 contract status labels join levels with " -> ". Splitting on "->" leaves the spaces in
     * place: "AS2 Contract -> MDN" gives "AS2 Contract " and " MDN".
     */
    public static final String AS2CONTRACTIDSTATUS = "AS2 Contract -> Contract";
    public static final String AS2CONTRACTHTTPSTATUS = "AS2 Contract -> HTTP"; 
    public static final String AS2CONTRACTINBOUNDSTATUS = "AS2 Contract -> Inbound";
    public static final String AS2CONTRACTOUTBOUNDSTATUS = "AS2 Contract -> Outbound";
    public static final String AS2CONTRACTMDNSTATUS = "AS2 Contract -> MDN";
    public static final String AS2CONTRACTSUMMARYSTATUS = "AS2 Contract -> Summary";
    public static final String AS2CONTRACTLISTSTATUS ="AS2 Contract";
    public static final String AS2CONTRACTVIEWSTATUS = "AS2 Contract -> View"; 
    /**
     * Bean keys from here on are mostly lowercase words ending in "bean", typically one per screen
     * or data type. Whatever stores a bean and whatever reads it must use the same constant.
     */
    public static final String COLLECTIONBEAN = "collectionbean"; 
    public static final String STATUSBEAN = "statusbean";   
    public static final String SPDBEAN = "spdbean";
    public static final String MCDBEAN = "mcdbean"; 
    public static final String LDAPACCESSBEAN = "ldapaccessbean";
    public static final String LDAPACCEPTERBEAN = "ldapaccepterbean";
    public static final String LDAPGROUPBEAN = "ldapgroupbean";
    public static final String LDAPGROUPLISTBEAN = "ldapgrouplistbean";
    public static final String RSDBEAN = "rsdbean";
    public static final String RSDFABBEAN = "rsdfabbean"; 
    public static final String CPDASYNCBEAN = "cpdasyncbean";
    public static final String CPDARTICBISYNCBEAN = "cpdarticbisyncbean";
    public static final String CPDCLEOBISYNCBEAN = "cpdcleobisyncbean"; 
    public static final String RESPONSEBEAN = "responsebean";
    public static final String CPDFTPBEAN = "cpdftpbean";
    public static final String CPDSSHFTPBEAN = "cpdsshftpbean";
    public static final String CPDHTTPBEAN = "cpdhttpbean";
    public static final String CPDHTTPPROXYBEAN = "cpdhttpproxybean"; 
    public static final String AS2LISTBEAN = "contractlistbean";
    /**
     * POLICYBEAN, APPLYPOLICYBEAN and UPDATEACCOUNTBEAN use short one-letter-prefix keys, "pbean",
     * "abean" and "ubean". Their list keys are camelCase ("pListbean" and so on).
     */
    public static final String POLICYBEAN = "pbean";
    public static final String APPLYPOLICYBEAN = "abean";
    public static final String UPDATEACCOUNTBEAN = "ubean";
    public static final String PLISTBEAN = "pListbean";
    public static final String ALISTBEAN = "aListbean";
    public static final String ULISTBEAN = "uListbean";    
    public static final String SESSBEAN = "sessbean";
    public static final String SESSLISTBEAN = "sesslistbean";
    public static final String ACDBEAN = "acdbean"; 
    public static final String ITEMBEAN = "itembean"; 
    public static final String LISTBEAN = "listbean";   
    public static final String TEMPBEAN = "tempbean";  
    public static final String ALTBEAN = "altbean";
    public static final String DIRBEAN = "dirbean"; 
    public static final String REMOTEBEAN = "remotebean";   
    public static final String REPORTBEAN = "reportbean";   
    public static final String REQBEAN = "reqbean";
    /**
     * The value is "systembean", without the "cmu" prefix in the identifier. PROCESSIDLISTBEAN
     * below is likewise "bpidlistbean".
     */
    public static final String CMUSYSTEMBEAN = "systembean"; 
    public static final String CEUSTATUS = "ceustatus"; 
    public static final String ROLESBEAN = "rolesbean"; 
    public static final String RESOURCELISTBEAN = "resourcelistbean"; 
    public static final String PROCESSIDLISTBEAN = "bpidlistbean"; 
    /**
     * CONFIGMODIFIED sits among the bean keys but is "configmodified", without the "bean" suffix.
     * CEUSTATUS above is also just "ceustatus".
     */
    public static final String CONFIGMODIFIED = "configmodified"; 
    public static final String AS2RPTRQSTBEAN = "as2rptrqstbean"; 
    public static final String LICENSEBEAN = "licensebean";
    public static final String SORTEDLISTBEAN = "sortedlistbean";
    public static final String AS2RPTDATABEAN = "as2rptdatabean";  
    public static final String AS2MDNRQSTBEAN = "as2mdnrqstbean";
    public static final String AS2MDNREPLYBEAN = "as2mdnreplybean";  
    /**
     * These four values are uppercase and spelled the same as their identifiers.
     */
    public static final String COMMHANDLER = "COMMHANDLER";
    public static final String ADMINSESSIONID = "ADMINSESSIONID";
    public static final String SESSIONLISTNER = "SESSIONLISTNER" ;
    public static final String USERID = "USERID";
    public static final String DISPLAYBATCHBEAN = "displaybatchbean";
    public static final String BATCHDATABEAN = "batchdatabean";
    public static final String LISTBATCHBEAN = "listbatchbean";
    public static final String CMUSTATUSBEAN = "cmustatusbean";
    /**
     * The value is "aclbean", shorter than the identifier suggests.
     */
    public static final String ACCESSCONTROLBEAN = "aclbean";   
    public static final String CHGPSWDBEAN = "chgpswdbean";
    public static final String RSDPOLICYBEAN = "rsdpolicybean";
    public static final String RSDPOLRPTRQSTBEAN = "rsdpolrptrqstbean";  
    public static final String AS2IDDATABEAN = "as2iddatabean"; 
    public static final String USERLOGON = "UserLogon";
    public static final String USERLOGOFF = "UserLogoff";
    /**
     * Uppercase area labels. HTTP_LABEL's "HTTP" is also COMM_HTTP's value, so a comparison on
     * "HTTP" cannot tell which constant was meant.
     */
    public static final String SPD = "SPD";
    public static final String MCD = "MCD";
    public static final String CPD = "CPD"; 
    public static final String HTTPPROXY = "HTTPProxy"; 
    public static final String HTTP_LABEL = "HTTP"; 
    public static final String PROXY = "Proxy";
    /**
     * LDAP, LDAPG and LDAPA differ only by a trailing letter, and "LDAP" is a prefix of the other
     * two. startsWith("LDAP") would accept all three.
     */
    public static final String LDAP = "LDAP"; 
    public static final String LDAPG = "LDAPG";
    public static final String LDAPA = "LDAPA";
    public static final String RSD = "RSD";
    /**
     * These hold "AS2Contract" and "AS2ContractLink", the same values as OP_AS2CONTRACT and
     * OP_AS2CONTRACTLINK.
     */
    public static final String AS2CONTRACT = "AS2Contract";
    public static final String AS2CONTRACTLINK = "AS2ContractLink";
    public static final String ACD = "ACD";
    public static final String LIST = "LIST";
    /**
     * The password words are short camelCase codes. PWDA, PWDC and PWDP differ only in their final
     * uppercase letter.
     */
    public static final String PWDA = "pwdA";
    public static final String PWDC = "pwdC";
    public static final String PWDP = "pwdP";
    public static final String CHGPWD = "chgPwd";
    public static final String CHGPWDUSER = "chgPwdUser";
    public static final String RSDPOLICY = "rsdPolicy";
    public static final String RSDPOLICYDATA = "rsdPolicyData";
    /**
     * PASSWORD_POLICY is just "policy". The differently named POLICY constant below holds
     * "securityPolicy", so the two are not interchangeable.
     */
    public static final String PASSWORD_POLICY = "policy";
    public static final String APPLY_POLICY = "applyPolicy";
    public static final String UPDATE_ACCOUNT_FILE = "updateAccountFile"; 
    public static final String ASSOCIATE_RESPONSE = "associateResponse";  
    public static final String RSDTEMPLATE = "RSDTemplate";
    public static final String ACCESSCONTROLLIST = "AccessControlList";
    /**
     * RMT, AUTO and OFFLINE are uppercase, while RUNAUTO, RUNSYSTEM and RUNSESSION are camelCase
     * "run" words. "AUTO" and "runAuto" are unrelated strings.
     */
    public static final String RMT = "RMT";
    public static final String AUTO = "AUTO";
    public static final String RUNAUTO = "runAuto";
    public static final String OFFLINE = "OFFLINE";
    public static final String RUNSYSTEM = "runSystem";
    public static final String RUNSESSION = "runSession";
    /**
     * DELETE_ROLE and NO_CHANGE use underscores in their values ("delete_role", "no_change").
     * STATE_MANAGE and CURRENT_STATE are camelCase.
     */
    public static final String DELETE_ROLE = "delete_role";
    public static final String STATE_MANAGE = "stateManage";
    public static final String CURRENT_STATE = "currentState";
    public static final String NO_CHANGE = "no_change";
    public static final String DIRCONTENTS = "DirContents";
    /**
     * NAME holds "fileName", not "name". The SSL-related names that follow are camelCase or start
     * with "SSL".
     */
    public static final String NAME = "fileName";
    public static final String POLICY = "securityPolicy";
    public static final String STRENGTH = "cipherStrength";
    public static final String SUITES = "cipherSuites";
    public static final String AUTH = "authType";   
    /**
     * SERVER_CCC and CLIENT_CCC share the form "SSL" + side + "CCCPolicy" and differ only in the
     * side word.
     */
    public static final String SERVER_CCC = "SSLServerCCCPolicy";
    public static final String CLIENT_CCC = "SSLClientCCCPolicy";
    public static final String CERT = "rootCertFileName";
    public static final String KEY = "rcKeyCertFileName";
    /**
     * Page file names start here. Most are bare file names ending in ".jsp", with no directory.
     * JSPDIR ("/jsp/") has slashes at both ends, so putting it in front of a name gives
     * "/jsp/mcd.jsp" with no separator added.
     */
    public static final String SPLASH_JSP =  "splash.jsp";
    public static final String MCD_MAIN_JSP =  "mcd.jsp"; 
    public static final String MCD_LIST_JSP =  "mcdList.jsp";
    public static final String MCD_SUMM_JSP =  "mcdSummary.jsp";
    public static final String MCD_EDIT_VALID_LIST_JSP =  "EditMCDValidList.jsp";
    /**
     * Account (RSD) pages follow protocol + "Account" + step + ".jsp". The pop-up edit pages start
     * with "EditAccount", such as "EditAccountAsyncPhone.jsp".
     */
    public static final String ASYNC_RSD_MAIN_JSP =  "asyncAccountComm.jsp";
    public static final String ASYNC_RSD_DATA_JSP =  "asyncAccountData.jsp";
    public static final String ASYNC_RSD_SUMM_JSP =  "asyncAccountSummary.jsp";
    public static final String ASYNC_RSD_EDIT_JSP =  "EditAccountAsyncPhone.jsp";
    public static final String BISYNC_RSD_MAIN_JSP =  "bisyncAccountComm.jsp";
    public static final String BISYNC_RSD_DATA_JSP =  "bisyncAccountData.jsp";
    public static final String BISYNC_RSD_SUMM_JSP =  "bisyncAccountSummary.jsp";
    public static final String BISYNC_RSD_EDIT_JSP = "EditAccountBisyncPhone.jsp";
    public static final String FTP_RSD_MAIN_JSP = "ftpAccountComm.jsp"; 
    public static final String FTP_RSD_DATA_JSP = "ftpAccountData.jsp";
    public static final String FTP_RSD_PUTOPTIONS_JSP = "ftpAccountPutOptions.jsp";
    public static final String FTP_RSD_FIREWALLS_JSP = "ftpAccountFirewalls.jsp";  
    public static final String FTP_RSD_COMMANDS_JSP = "ftpAccountPutCommands.jsp";
    public static final String FTP_RSD_SUMM_JSP = "ftpAccountSummary.jsp";
    public static final String FTP_RSD_EDITPORTRANGE_JSP = "EditAccountFtpPortRange.jsp";
    public static final String FTP_RSD_EDITMAILBOX_JSP = "EditAccountFtpMailbox.jsp";
    public static final String FTP_RSD_EDITFTPSCRIPT_JSP = "EditAccountFtpScript.jsp"; 
    public static final String SSHFTP_RSD_EDITCIPHER_JSP = "EditAccountSSHFtpCipher.jsp";
    public static final String SSHFTP_RSD_EDITMAC_JSP = "EditAccountSSHFtpMac.jsp";
    public static final String SSHFTP_CPD_EDITCIPHER_JSP = "EditCPDSSHFtpCipher.jsp";
    public static final String SSHFTP_CPD_EDITMAC_JSP = "EditCPDSSHFtpMac.jsp"; 
    /**
     * The general account pages are named "newAccount...": management, main and summary.
     */
    public static final String RSD_MANAGEMENT_JSP =  "newAccountManagement.jsp";
    public static final String RSD_MAIN_JSP =  "newAccount.jsp"; 
    public static final String RSD_MAIN_SUMM_JSP =  "newAccountSummary.jsp";   
    public static final String BP_RSD_MAIN_JSP =  "bpAccountComm.jsp";
    public static final String BP_RSD_PUTOPTIONS_JSP =  "bpAccountPutOptions.jsp";
    public static final String BP_RSD_SUMM_JSP =  "bpAccountSummary.jsp";
    /**
     * The BP mailbox edit page for accounts is "EditRsdBpMailbox.jsp". Its ACD counterpart below
     * is "EditAcdBpMailbox.jsp".
     */
    public static final String BP_RSD_EDITMAILBOX_JSP =  "EditRsdBpMailbox.jsp";  
    public static final String SSHFTP_RSD_MAIN_JSP =  "sshftpAccountComm.jsp";
    public static final String SSHFTP_RSD_DATA_JSP =  "sshftpAccountData.jsp";
    public static final String SSHFTP_RSD_PUTOPTIONS_JSP =  "sshftpAccountPutOptions.jsp";
    public static final String SSHFTP_RSD_COMMANDS_JSP =  "sshftpAccountPutCommands.jsp";
    public static final String SSHFTP_RSD_SUMM_JSP =  "sshftpAccountSummary.jsp";     
    /**
     * ACD pages for each protocol use "Acd" in place of "Account", for example "ftpAcdData.jsp".
     * The BP main page is "bpAcdBlock.jsp" rather than a "Comm" page.
     */
    public static final String BP_ACD_MAIN_JSP =  "bpAcdBlock.jsp"; 
    public static final String BP_ACD_PUTOPTIONS_JSP =  "bpAcdPutOptions.jsp";
    public static final String BP_ACD_SELECTION_JSP =  "bpProcessIDSelection.jsp";
    public static final String BP_ACD_SUMM_JSP =  "bpAcdSummary.jsp";
    public static final String BP_ACD_EDITMAILBOX_JSP =  "EditAcdBpMailbox.jsp";  
    public static final String SSHFTP_ACD_MAIN_JSP =  "sshftpAcdComm.jsp";
    public static final String SSHFTP_ACD_DATA_JSP =  "sshftpAcdData.jsp";
    public static final String SSHFTP_ACD_PUTOPTIONS_JSP =  "sshftpAcdPutOptions.jsp";
    public static final String SSHFTP_ACD_SELECTION_JSP =  "sshftpProcessIDSelection.jsp";
    public static final String SSHFTP_ACD_COMMANDS_JSP =  "sshftpAcdPutCommands.jsp";
    public static final String SSHFTP_ACD_SUMM_JSP =  "sshftpAcdSummary.jsp";
    public static final String SSHFTP_ACD_EDITMAILBOX_JSP =  "EditAcdSSHFTPMailbox.jsp";
    public static final String ACD_MAIN_JSP =  "acdCommon.jsp";
    public static final String ACD_REMOTES_JSP =  "acdRemotes.jsp";
    public static final String ACD_REMOTE_DEFINITION_JSP =  "acdRemoteDefinition.jsp";
    public static final String ACD_SUMMARY_JSP =  "acdSummary.jsp";
    public static final String ASYNC_ACD_MAIN_JSP =  "asyncAcdComm.jsp";
    public static final String ASYNC_ACD_DATA_JSP =  "asyncAcdData.jsp";
    public static final String ASYNC_ACD_SUMM_JSP =  "asyncAcdSummary.jsp";
    public static final String BISYNC_ACD_MAIN_JSP =  "bisyncAcdComm.jsp";
    public static final String BISYNC_ACD_DATA_JSP =  "bisyncAcdData.jsp"; 
    public static final String BISYNC_ACD_SUMM_JSP =  "bisyncAcdSummary.jsp";
    public static final String FTP_ACD_MAIN_JSP =  "ftpAcdComm.jsp"; 
    public static final String FTP_ACD_DATA_JSP =  "ftpAcdData.jsp";
    public static final String FTP_ACD_PUTOPTIONS_JSP =  "ftpAcdPutOptions.jsp";
    public static final String FTP_ACD_FIREWALLS_JSP =  "ftpAcdFirewalls.jsp";
    public static final String FTP_ACD_COMMANDS_JSP =  "ftpAcdPutCommands.jsp";
    public static final String FTP_ACD_SUMM_JSP =  "ftpAcdSummary.jsp"; 
    /**
     * AS2 contract pages start with "Contract" and a capital C. The AS2 ACD pages below start with
     * "as2Acd" instead.
     */
    public static final String CONTRACT_MDN_JSP =  "ContractMDN.jsp";
    public static final String CONTRACT_ID_JSP =  "ContractID.jsp";
    public static final String CONTRACT_LIST_JSP =  "ContractList.jsp";
    public static final String CONTRACT_INBOUND_JSP =  "ContractInbound.jsp";
    public static final String CONTRACT_OUTBOUND_JSP =  "ContractOutbound.jsp";
    public static final String CONTRACT_TRANSPORT_JSP =  "ContractTransport.jsp";
    public static final String CONTRACT_SUMMARY_JSP =  "ContractSummary.jsp"; 
    public static final String AS2_ACD_DATA_JSP = "as2AcdBlock.jsp"; 
    public static final String AS2_ACD_OUTBOUND_JSP = "as2AcdContractOutbound.jsp"; 
    public static final String AS2_ACD_TRANSPORT_JSP = "as2AcdContractTransport.jsp";
    public static final String AS2_ACD_MDN_JSP = "as2AcdContractMDN.jsp";
    public static final String AS2_ACD_SUMM_JSP = "as2AcdBlockSummary.jsp";   
    public static final String AS2_ACD_MAILBOX_JSP = "EditAS2Mailbox.jsp";
    /**
     * Communication (CPD) pages start with "CPD" + protocol. The async and bisync variants add
     * "Seq" and "Summary" pages. The proxy pages are "HttpProxy" + suffix, with no CPD prefix.
     */
    public static final String NEW_CPD_JSP = "newCpd.jsp"; 
    public static final String CPD_FTP_JSP = "CPDFtp.jsp";
    public static final String CPD_FTP_SUMMARY_JSP = "CPDFtpSummary.jsp"; 
    public static final String CPD_SSHFTP_JSP = "CPDSSHFtp.jsp";
    public static final String CPD_SSHFTP_SUMMARY_JSP = "CPDSSHFtpSummary.jsp";
    public static final String HTTP_PROXY_JSP = "HttpProxy.jsp";
    public static final String HTTP_PROXY_LIST_JSP = "HttpProxyList.jsp";
    public static final String HTTP_PROXY_SINGLE_JSP = "HttpProxySingle.jsp";
    public static final String CPD_HTTP_JSP = "CPDHttp.jsp";
    public static final String CPD_HTTP_SUMMARY_JSP = "CPDHttpSummary.jsp";
    public static final String CPD_ASYNC_JSP = "CPDAsync.jsp";
    public static final String CPD_ASYNC_SEQ_JSP = "CPDAsyncSeq.jsp";
    public static final String CPD_ASYNC_SUMMARY_JSP = "CPDAsyncSummary.jsp";
    public static final String CPD_ARTIC_BISYNC_JSP = "CPDArticBisync.jsp";
    public static final String CPD_ARTIC_BISYNC_SEQ_JSP = "CPDArticBisyncSeq.jsp";
    public static final String CPD_ARTIC_BISYNC_SUMMARY_JSP = "CPDArticBisyncSummary.jsp";
    public static final String CPD_CLEO_BISYNC_JSP = "CPDCleoBisync.jsp";
    public static final String CPD_CLEO_BISYNC_SEQ_JSP = "CPDCleoBisyncSeq.jsp";
    public static final String CPD_CLEO_BISYNC_SUMMARY_JSP = "CPDCleoBisyncSummary.jsp"; 
    /**
     * Mailbox access control has a list page and a definition page.
     */
    public static final String MAILBOX_ACCESS_CONTROL_JSP = "mailboxAccessControl.jsp"; 
    public static final String MAILBOX_ACCESS_CONTROL_DEFINITION_JSP = "mailboxAccessDefinition.jsp"; 
    /**
     * This is a configuration file name, "mbxacl.conf", not a page, even though it sits among the
     * page names.
     */
    public static final String MAILBOX_ACCESS_CONTROL_FILE = "mbxacl.conf";
    public static final String JSPDIR = "/jsp/";   
    /**
     * General pages: common list, schedule list, password encryption, the main menu (DEFAULT_JSP),
     * the error page, the logon page and the logon error page. LOGON_JSP is "index.jsp".
     */
    public static final String COMMON_LIST_JSP  = "commonList.jsp";
    public static final String SCHEDULE_LIST_JSP  = "scheduleList.jsp";
    public static final String PASSWORD_ENCRYPTION_JSP  = "passwordEncrypt.jsp";
    public static final String DEFAULT_JSP =  "main_menu.jsp";  
    public static final String ERROR_JSP =  "error_page.jsp";
    public static final String LOGON_JSP =  "index.jsp";
    public static final String LOGONERR_JSP =  "logonError.jsp";
    /**
     * ADMINISTRATOR is lowercase "administrator". ROLE's "Role" is the same value as RF_ROLE
     * further down.
     */
    public static final String ADMINISTRATOR = "administrator";
    public static final String ROLE =  "Role";
    public static final String LISTROLE =  "listrole";
    public static final String DBLIST = "DBList";
    /**
     * Role operation codes: OP_CONF_ROLE is "newRole", and the others are "role" + step in
     * camelCase.
     */
    public static final String OP_CONF_ROLE =  "newRole";
    public static final String OP_ROLE_ACCOUNT =  "roleAccount";
    public static final String OP_ROLE_ROLE =  "roleRole";
    public static final String OP_ROLE_SUMMARY =  "roleSummary";
    /**
     * Role pages. ASSIGN_ROLE_LIST_JSP and ASSIGN_ROLE_JSP name different files,
     * "listRoleAssign.jsp" and "assignAccountRole.jsp".
     */
    public static final String LIST_ROLE_JSP = "listRole.jsp";
    public static final String ASSIGN_ROLE_LIST_JSP = "listRoleAssign.jsp"; 
    public static final String ROLE_ACCOUNT_JSP = "RoleAccount.jsp";
    public static final String ROLE_ROLE_JSP = "RoleRole.jsp";
    public static final String ROLE_SUMMARY_JSP = "RoleSummary.jsp";  
    /**
     * ASSIGN_ROLE holds "listusers", which does not read like the identifier.
     */
    public static final String ASSIGN_ROLE  = "listusers";  
    public static final String OP_ASSIGN_ROLE_VIEW  = "assignroleview";  
    public static final String ASSIGN_ROLE_JSP  = "assignAccountRole.jsp";  
    /**
     * Unlike the page names around it, the value is the identifier's own text, "EXTRACT_OK_JSP",
     * with no ".jsp" ending.
     */
    public static final String EXTRACT_OK_JSP = "EXTRACT_OK_JSP";
    /**
     * Role bean keys use an underscore, "role_listbean" and "assign_listbean", unlike the plain
     * lowercase bean keys above.
     */
    public static final String ROLE_LISTBEAN = "role_listbean";
    public static final String ASSIGN_LISTBEAN = "assign_listbean";    
    /**
     * STATE_ON and STATE_OFF are lowercase "on" and "off".
     */
    public static final String STATE_ON = "on";
    public static final String STATE_OFF = "off";
    /**
     * Permission names join a function name and an action word with no space. For example,
     * SYSTEM_VIEW is "System" (RF_SYSTEM) + "View" (RESOURCE_VIEW). DATA_MANAGE_VIEW keeps the
     * space inside "Data Management", giving "Data ManagementView". COMMUNICATIONS_VIEW begins
     * with "Communications", which is not RF_COMMUNICATION's "Communication".
     */
    public static final String SYSTEM_VIEW ="SystemView";
    public static final String SYSTEM_ADMINISTER ="SystemAdminister";
    public static final String COMMUNICATIONS_VIEW ="CommunicationsView";
    public static final String COMMUNICATIONS_ADMINISTER ="CommunicationsAdminister";
    public static final String SECURITY_VIEW ="SecurityView";
    public static final String SECURITY_ADMINISTER ="SecurityAdminister";
    public static final String SCHEDULE_VIEW ="ScheduleView";
    public static final String SCHEDULE_ADMINISTER ="ScheduleAdminister";
    public static final String ACCOUNT_VIEW ="AccountView";
    public static final String ACCOUNT_ADMINISTER ="AccountAdminister";
    public static final String REPORTS_VIEW ="ReportsView";
    public static final String REPORTS_ADMINISTER ="ReportsAdminister";
    public static final String DATA_MANAGE_VIEW ="Data ManagementView";
    public static final String DATA_MANAGE_ADMINISTER ="Data ManagementAdminister";
    public static final String ROLE_VIEW ="RoleView";
    public static final String ROLE_ADMINISTER ="RoleAdminister"; 
    public static final String AS2_VIEW ="AS2View";      
    public static final String AS2_ADMINISTER ="AS2Administer";
    /**
     * There is only a view entry for AS2 reports here, "AS2 ReportView". It is "AS2 Report"
     * (RF_AS2RPT) + "View".
     */
    public static final String AS2REPORT_VIEW ="AS2 ReportView";   
    /**
     * Resource action words are capitalised, from "Administer" to "Extract". They differ in case
     * from the lowercase action words at the top, such as DELETE "delete" and RESOURCE_DELETE
     * "Delete".
     */
    public static final String RESOURCE_ADMINISTER ="Administer";
    public static final String RESOURCE_EXECUTE ="Execute";
    public static final String RESOURCE_UPDATE ="Update";
    public static final String RESOURCE_VIEW ="View";
    public static final String RESOURCE_DELETE ="Delete";
    public static final String RESOURCE_MODIFY ="Modify";
    public static final String RESOURCE_ASSOCIATE ="Associate";
    public static final String RESOURCE_DELEGATE ="Delegate";
    public static final String RESOURCE_ERASE ="Erase";
    public static final String RESOURCE_EXTRACT ="Extract";
    /**
     * Function names. Some contain spaces ("Data Management", "AS2 Report"). RF_ROLE and
     * RF_COMMUNICATION repeat the values of ROLE and COMMUNICATION, and RF_AS2CONF repeats
     * COMM_AS2's "AS2".
     */
    public static final String RF_ACCOUNT = "Account";
    public static final String RF_COMMUNICATION = "Communication";
    public static final String RF_DATA_MANAGEMENT = "Data Management";
    public static final String RF_REPORTS = "Reports";
    public static final String RF_ROLE = "Role";
    public static final String RF_SCHEDULE = "Schedule";
    public static final String RF_SECURITY = "Security";
    public static final String RF_SYSTEM = "System";
    public static final String RF_PASSWORD = "Password";
    public static final String RF_POLICY = "Policy";
    public static final String RF_AS2CONF = "AS2";
    public static final String RF_AS2RPT ="AS2 Report";
    /**
     * Role breadcrumbs join levels with "->" and no spaces, so each deeper level extends the one
     * before: "Role->Common" is a prefix of "Role->Common->Accounts".
     */
    public static final String ROLEFUNCTION =  "RoleFunction";
    public static final String ROLE_COMMON =  "Role->Common";
    public static final String ROLE_ACCOUNTS =  "Role->Common->Accounts";
    public static final String ROLE_ROLES =  "Role->Common->Accounts->Roles";
    public static final String ROLE_SUMMARY =  "Role->Summary"; 
    /**
     * The role assignment labels are plain words. Only the summary uses "->".
     */
    public static final String ASSIGN_ROLE_LIST_STA =  "Role Assignment";
    public static final String ASSIGN_ROLE_STA   =  "Role Selection";
    public static final String ASSIGN_ROLE_SUMMARY_STA =  "Role Assignment->Summary"; 
    /**
     * Property keys in lowercase, mostly with underscores ("port_range", "ssl_passphrase").
     * DOWNLOAD_DIR holds just "download".
     */
    public static final String SYSTEM = "system"; 
    public static final String PROPERTY = "property";
    public static final String DOWNLOAD_DIR = "download";   
    public static final String ADDR = "addr";                               
    public static final String PORT = "port";                                 
    public static final String PORT_RANGE = "port_range";                    
    public static final String SECURITY_POLICY = "security_policy";               
    public static final String CIPHER_STRENGTH = "cipher_strength";          
    public static final String SSL_PASSPHRASE = "ssl_passphrase";            
    public static final String KEYCERT_FILE = "keycert_file";                        
    public static final String ROOT_CERT_FILE = "root_cert_file";  
    /**
     * RESPONSE is a closing tag, "</Response>", not a key or a label, so it can be searched for
     * within text.
     */
    public static final String RESPONSE = "</Response>";
    /**
     * Screen titles and breadcrumbs. Levels are joined by "->", but the spacing varies:
     * "Schedules-> Schedule" has no space before the arrow, "Schedules -> Remote Definition" does.
     * Matching one of these exactly needs the exact spacing.
     */
    public static final String AS2REPORT = "AS2 Report Request";
    public static final String AS2REPORTREPLY = "AS2 Report -> Results:";
    public static final String AS2REPORTDETAIL = "AS2 Report Detail";
    public static final String COMMUNICATIONS = "Communications";
    public static final String CONFIGURATION = "Configuration";
    public static final String SECURITYDEF = "Security Definition";
    public static final String ACCOUNTS = "Accounts";
    public static final String SCHEDULES = "Schedules";
    public static final String HTTP_PROXY = "HTTP Proxy";
    public static final String MAILBOX_ACCESS_LIST = "Set Permissions for Mailboxes";
    public static final String SCHEDULESCOMMON = "Schedules-> Schedule";
    public static final String SCHEDULESREMOTES = "Schedules-> Remotes";
    public static final String SCHEDULESREMOTESDEFINITION = "Schedules -> Remote Definition";
    public static final String SCHEDULESSUMMARY = "Schedules-> Summary"; 
    /**
     * Account breadcrumbs follow "Accounts-> " + protocol + " -> " + step, with protocols written
     * as "Async", "BP", "SSH FTP", "Bisync" and "FTP". Splitting "Accounts-> FTP -> Summary" on
     * "->" gives "Accounts", " FTP " and " Summary".
     */
    public static final String ACCOUNTSCOMMON = "Accounts-> AccountInfo";
    public static final String ACCOUNTSSUMM = "Accounts-> AccountInfo -> Summary";
    public static final String ACCOUNTSASYNCCOMM = "Accounts-> Async -> Communications";
    public static final String ACCOUNTSASYNCDATA = "Accounts-> Async -> Data";
    public static final String ACCOUNTSASYNCSUMM = "Accounts-> Async -> Summary";
    public static final String ACCOUNTSBPCOMM = "Accounts-> BP -> Communications";
    public static final String ACCOUNTSBPOPTIONS = "Accounts-> BP -> Put Options";
    public static final String ACCOUNTSBPSUMM = "Accounts-> BP -> Summary";
    public static final String ACCOUNTSSSHFTPCOMM = "Accounts-> SSH FTP -> Communications";
    public static final String ACCOUNTSSSHFTPOPTIONS = "Accounts-> SSH FTP -> Put Options";
    public static final String ACCOUNTSSSHFTPSUMM = "Accounts-> SSH FTP -> Summary";
    public static final String ACCOUNTSSSHFTPDATA = "Accounts-> SSH FTP -> Data";
    public static final String ACCOUNTSSSHFTPPUTCOM = "Accounts-> SSH FTP -> Put Commands";
    public static final String ACCOUNTSSSHFTPFIREWALLS = "Accounts-> SSH FTP -> Firewalls";
    public static final String ACCOUNTSBISYNCCOMM = "Accounts-> Bisync -> Communications";
    public static final String ACCOUNTSBISYNCDATA = "Accounts-> Bisync -> Data";
    public static final String ACCOUNTSBISYNCSUMM = "Accounts-> Bisync -> Summary";
    public static final String ACCOUNTSFTPCOMM = "Accounts-> FTP -> Communications";
    public static final String ACCOUNTSFTPDATA = "Accounts-> FTP -> Data";
    public static final String ACCOUNTSFTPSUMM = "Accounts-> FTP -> Summary";
    public static final String ACCOUNTSFTPPUTCOM = "Accounts-> FTP -> Put Commands";
    public static final String ACCOUNTSFTPOPTIONS = "Accounts-> FTP -> Put Options";
    public static final String ACCOUNTSFTPFIREWALLS = "Accounts-> FTP -> Firewalls"; 
    /**
     * Schedule breadcrumbs use the same pattern starting with "Schedules-> ".
     * SCHEDULESAS2TRANSPORT's last level is "HTTP", not "Transport".
     */
    public static final String SCHEDULESASYNCCOMM = "Schedules-> Async -> Communications";
    public static final String SCHEDULESASYNCDATA = "Schedules-> Async -> Data";
    public static final String SCHEDULESASYNCSUMM = "Schedules-> Async -> Summary";
    public static final String SCHEDULESBISYNCCOMM = "Schedules-> Bisync -> Communications";
    public static final String SCHEDULESBISYNCDATA = "Schedules-> Bisync -> Data";
    public static final String SCHEDULESBISYNCSUMM = "Schedules-> Bisync -> Summary";
    public static final String SCHEDULESFTPCOMM = "Schedules-> FTP -> Communications";
    public static final String SCHEDULESFTPDATA = "Schedules-> FTP -> Data";
    public static final String SCHEDULESFTPSUMM = "Schedules-> FTP -> Summary";
    public static final String SCHEDULESFTPPUTCOM = "Schedules-> FTP -> Put Commands";
    public static final String SCHEDULESFTPOPTIONS = "Schedules-> FTP -> Put Options";
    public static final String SCHEDULESBPCOMM = "Schedules-> BP -> Communications";
    public static final String SCHEDULESBPOPTIONS = "Schedules-> BP -> Put Options";
    public static final String SCHEDULESBPSUMM = "Schedules-> BP -> Summary";
    public static final String SCHEDULESSSHFTPCOMM = "Schedules-> SSH FTP -> Communications";
    public static final String SCHEDULESSSHFTPOPTIONS = "Schedules-> SSH FTP -> Put Options";
    public static final String SCHEDULESSSHFTPSUMM = "Schedules-> SSH FTP -> Summary";
    public static final String SCHEDULESSSHFTPDATA = "Schedules-> SSH FTP -> Data";
    public static final String SCHEDULESSSHFTPPUTCOM = "Schedules-> SSH FTP -> Put Commands"; 
    public static final String SCHEDULESAS2DATA = "Schedules-> AS2 -> Data";
    public static final String SCHEDULESAS2OUTBOUND = "Schedules-> AS2 -> Outbound";
    public static final String SCHEDULESAS2TRANSPORT = "Schedules-> AS2 -> HTTP";
    public static final String SCHEDULESAS2MDN = "Schedules-> AS2 -> MDN";
    public static final String SCHEDULESAS2SUMM = "Schedules-> AS2 -> Summary";
    /**
     * GROUPDEF and LDAPDEF are camelCase "...AccessDef" words. COMMUNICATION's "Communication" is
     * also RF_COMMUNICATION's value.
     */
    public static final String GROUPDEF = "groupAccessDef";
    public static final String LDAPDEF = "ldapAccessDef";
    public static final String COMMUNICATION = "Communication";
    public static final String COMM_WEBDAV = "WEBDAV";
    public static final String COMM_HTTP = "HTTP";
    public static final String COMM_AS2 = "AS2";
    /**
     * Communication breadcrumbs start with "Communication-> ". Bisync labels put the variant after
     * the protocol, as in "Bisync Cleo".
     */
    public static final String CPDASYNCSTATUS = "Communication-> Async";  
    public static final String CPDFTPSTATUS = "Communication-> FTP";
    public static final String CPDSSHFTPSTATUS = "Communication-> SSH FTP";
    public static final String CPDHTTPSTATUS = "Communication-> HTTP";
    public static final String CPDBISYNCCLEOSTATUS = "Communication-> Bisync Cleo";
    public static final String CPDBISYNCARTICSTATUS = "Communication-> Bisync Artic";
    public static final String CPDWEBDAVSTATUS = "Communication-> WEBDAV";
    public static final String CPDWEBDAVSUMMARY = "Communication-> WEBDAV -> Summary";
    public static final String CPDHTTPSUMMARY = "Communication-> HTTP -> Summary";
    /**
     * LDAP titles start with "LDAP Access Definition" and add " -> " + page. LDAPACCESSLIST's
     * "LDAP Access" is a prefix of all of them, so startsWith("LDAP Access") would accept every
     * one.
     */
    public static final String LDAPSUMMARY = "LDAP Access Definition -> Summary";
    public static final String LDAPACCESS = "LDAP Access Definition";
    public static final String LDAPBIND = "LDAP Access Definition -> Default Bind";
    public static final String LDAPSTRATEGY = "LDAP Access Definition -> Strategy";
    public static final String LDAPACCESSPROP = "LDAP Access Definition -> Edit Default Properties";
    public static final String LDAPACCESSUPROP = "LDAP Access Definition -> Edit Service Principal Properties";
    public static final String LDAPACCESSATTR = "LDAP Access Definition -> Edit Match Attributes";
    public static final String LDAPRESOLVER = "LDAP Access Definition -> Principal Resolver";
    public static final String LDAPACCESSLIST = "LDAP Access"; 
    /**
     * The group labels follow the same pattern. LDAPGROUPLIST's "LDAP Access Group" is a prefix of
     * LDAPGROUP's value and of the two titles after it.
     */
    public static final String LDAPGROUP = "LDAP Access Group Definition";
    public static final String LDAPGROUPLIST = "LDAP Access Group";
    public static final String LDAPGROUPORDER = "LDAP Access Group Definition -> Access Order";
    public static final String LDAPGROUPSUMMARY = "LDAP Access Group Definition -> Summary";
    public static final String LDAPACCEPTER_STATUS = "LDAP Accepter Definition";
    public static final String LDAPACCEPTER_LIST_STATUS = "LDAP Accepter";
    public static final String LDAPACCEPTERSUMMARY = "LDAP Accepter Definition -> Summary";
    /**
     * Data management titles. BATCH_BULK_UPDATE_STATUS and BATCH_UPDATE_STATUS hold the same text,
     * so the shown title alone does not show which one was used.
     */
    public static final String BATCH_SELECT_STATUS = "Data Management-> Select";
    public static final String BATCH_DISPLAY_STATUS = "Data Management-> Batch List";
    public static final String BATCH_DETAIL_STATUS = "Data Management-> Batch Details";
    public static final String BATCH_VIEW_STATUS = "Data Management-> View Batch";
    public static final String BATCH_BULK_UPDATE_STATUS = "Data Management-> Update Batch Status";
    public static final String BATCH_UPDATE_STATUS = "Data Management-> Update Batch Status";
    public static final String UPDATE_STATUS_REPLY = "Data Management-> Update Status Response"; 
    /**
     * Password policy titles mostly start with "Manage Password Policy". MANAGE_PWD_POLICY_RESP
     * starts with "Apply Password Policy" instead.
     */
    public static final String APPLY_PWD_POLICY = "Manage Password Policy-> Apply Password Policy";
    public static final String SET_PWD_POLICY = "Manage Password Policy-> Set Password Policy";
    public static final String MANAGE_PWD_POLICY = "Manage Password Policy";
    public static final String UPDATE_PWD_POLICY_FILE = "Manage Password Policy-> Update Account File";
    public static final String MANAGE_PWD_POLICY_RESP = "Apply Password Policy Response";
    /**
     * The value reads "Trading Partner-> Role Assignment", which does not follow the identifier's
     * wording.
     */
    public static final String MAILBOX_ACCESS_CONTROL = "Trading Partner-> Role Assignment";
    /**
     * LOG_LVL_MIN and LOG_LVL_MAX bound a range of two whole numbers, 0 and 1. Any level between
     * them inclusive is one of just those two values.
     */
    public static final int LOG_LVL_MIN = 0;   
    public static final int LOG_LVL_MAX = 1;   
    /**
     * Plain int limits. MAX_ACCOUNT_FILE_LENGTH is 8. MAX_ACD_FILE_LENGTH and MAX_ROLENAME_LENGTH
     * are both 15, so changing one does not change the other.
     */
    public static final int MAX_ACCOUNT_FILE_LENGTH = 8;
    public static final int MAX_ACD_FILE_LENGTH = 15;  
    public static final int MAX_ROLENAME_LENGTH = 15;   
    /**
     * REFRESH_DEFAULT is the int 5. Being a compile-time constant, a new value reaches only code
     * that is recompiled.
     */
    public static final int REFRESH_DEFAULT = 5;
    /**
     * The value names the "beans" package beside this class's own com.cybetra.ceuadmin.common
     * package. Appending "." and a simple class name to it gives a fully qualified name.
     */
    public static final String PARENT_PACKAGE = "com.cybetra.ceuadmin.beans";    
    /**
     * Uppercase keys spelled the same as their identifiers.
     */
    public static final String CMUHOME = "CMUHOME";
    public static final String PLATFORM = "PLATFORM";
    public static final String SECUREFTP = "SECUREFTP";
    public static final String PASSENCRYPT = "PASSENCRYPT";
    public static final String AS2PRESENT = "AS2PRESENT";
    /**
     * This is a file name ending in ".cfg", not a key.
     */
    public static final String PASSADMPF_CFG = "passadmpf.cfg";
    /**
     * REMOTEUSER and REMOTEPWD are lowercase keys. ADMREMOTEIP is dotted,
     * "AdminServlet.remoteIPAddress", so any lookup must include the dot and its casing.
     */
    public static final String REMOTEUSER = "remoteuser";
    public static final String REMOTEPWD = "remotepwd";
    public static final String ADMREMOTEIP = "AdminServlet.remoteIPAddress";
    /**
     * A complete HTML stylesheet link tag, so it can be written into page output as it is. The
     * inner quotes are escaped with backslashes to keep them inside the Java string literal. The
     * stylesheet path is absolute from the server root.
     */
    public static final String STYLESHEET = "<LINK rel=\"stylesheet\" type=\"text/css\" name=\"defaultstyle\" href=\"/ceunixadmin/html/style.css\">";
    /**
     * A fixed descriptive text, not a key.
     */
    public static final String SERVLET_DESCRIPTION = "Connect:Enterprise UNIX Administration Configurator";
    /**
     * A fixed message text, written as "NO Message in the Message Bundle" with uppercase NO.
     */
    public static final String DEFAULT_BUNDLE_MSG = "NO Message in the Message Bundle";
}
