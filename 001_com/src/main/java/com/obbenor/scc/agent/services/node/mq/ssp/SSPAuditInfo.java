/*
 * Parses the system info of an SSP configuration change record into audit fields. The constructor
 * pulls each field out of the raw XML text by element name. It converts the timestamps through
 * SSPNodeService.getDateTime and maps the operation and object type words onto integer codes. All
 * setters are private, so the values are fixed once the object is built. An unknown operation or
 * type word makes construction fail rather than yield a partly filled object.
 */
package com.obbenor.scc.agent.services.node.mq.ssp;

import com.obbenor.component.common.util.XMLUtil;

import java.util.Date;

public class SSPAuditInfo {
   /**
    * Element names that the constructor looks up in the raw text, one for each field.
    */
   public static final String SSP_SYSINFO_TEMPLATE_NAME = "templateName";
   public static final String SSP_SYSINFO_FORMAT_VER = "formatVer";
   public static final String SSP_SYSINFO_VER_STAMP = "verStamp";
   public static final String SSP_SYSINFO_DESCRIPTION = "description";
   public static final String SSP_SYSINFO_NAME = "objectName";
   public static final String SSP_SYSINFO_FORCE_TO_UNLOCK = "forceToUnlock";
   public static final String SSP_SYSINFO_LOCKED_TIMESTAMP = "lockedTimestamp";
   public static final String SSP_SYSINFO_LOCKED_BY = "lockedBy";
   public static final String SSP_SYSINFO_STATUS = "status";
   public static final String SSP_SYSINFO_LAST_MODIFIED_TIMESTAMP = "lastModifiedTimestamp";
   public static final String SSP_SYSINFO_LAST_MODIFIED_BY = "lastModifiedBy";
   public static final String SSP_SYSINFO_CREATED_TIMESTAMP = "createdTimestamp";
   public static final String SSP_SYSINFO_CREATED_BY = "createdBy";
   public static final String SSP_SYS_INFO = "sysInfo";
   public static final String SSP_SYSINFO_USER_ID = "userid";
   public static final String SSP_SYSINFO_OPERATION = "operation";
   public static final String SSP_SYSINFO_TYPE = "objectType";

   /**
    * Operation words accepted by setOperation; the match is exact and case sensitive.
    */
   public static final String OPERATION_CREATE = "create";
   public static final String OPERATION_UPDATE = "update";
   public static final String OPERATION_DELETE = "delete";

   /**
    * Object type words accepted by setType, each mapped to its own integer code.
    */
   public static final String OBJECT_ENGINE = "engine";
   public static final String OBJECT_ADAPTER_CD = "cdAdapter";
   public static final String OBJECT_ADAPTER_HTTP = "httpAdapter";
   public static final String OBJECT_ADAPTER_FTP = "ftpAdapter";
   public static final String OBJECT_ADAPTER_SFTP = "sftpAdapter";
   public static final String OBJECT_ADAPTER_PESIT = "pesitAdapter";
   public static final String OBJECT_NETMAP_CD = "cdNetmap";
   public static final String OBJECT_NETMAP_HTTP = "httpNetmap";
   public static final String OBJECT_NETMAP_FTP = "ftpNetmap";
   public static final String OBJECT_NETMAP_SFTP = "sftpNetmap";
   public static final String OBJECT_NETMAP_PESIT = "pesitNetmap";
   public static final String OBJECT_POLICY_CD = "cdPolicy";
   public static final String OBJECT_POLICY_HTTP = "httpPolicy";
   public static final String OBJECT_POLICY_FTP = "ftpPolicy";
   public static final String OBJECT_POLICY_SFTP = "sftpPolicy";
   public static final String OBJECT_POLICY_PESIT = "pesitPolicy";
   public static final String OBJECT_EA_SERVER = "eaServer";
   public static final String OBJECT_PERIMETER_SERVER = "perimeterServer";
   public static final String OBJECT_STEP_INJECTION = "stepInjection";
   public static final String OBJECT_PASSWORD_POLICY = "passwordPolicy";
   public static final String OBJECT_USER_STORE = "userStore";
   public static final String OBJECT_KEY_STORE = "keyStore";
   public static final String OBJECT_SSO_CONFIG = "ssoConfig";
   public static final String OBJECT_CM_USER = "haasUser";
   public static final String OBJECT_SYSTEM_GLOBALS = "sysGlobals";
   public static final String OBJECT_ACCEPTER = "accepter";
   public static final String OBJECT_SYS_SSL_INFO = "sysSslInfo";

   private String createdBy;
   private Date createdTimeStamp;
   private String lastModifiedBy;
   private Date lastModifiedTimeStamp;
   private String status;
   private String lockedBy;
   private Date lockedTimeStamp;
   private String forceToUnlock;
   private String name;
   private String description;
   private String versionStamp;
   private String formatVersion;
   private String templateName;
   private String userID;
   /**
    * Integer code set by setOperation: 0, 3 or 1.
    */
   private int operation;
   /**
    * Integer code set by setType, from 12 to 38; typeString keeps the word it came from.
    */
   private int type;
   private String typeString;

   /**
    * Every field is extracted separately from the same raw text. Operation and type are set last,
    * and both throw on an unknown word, so such text produces no object. For example, operation
    * "update" with objectType "sftpNetmap" gives operation 3 and type 21.
    */
   public SSPAuditInfo(String raw) {
      setCreatedBy  (XMLUtil.extractElement(SSP_SYSINFO_CREATED_BY, raw));
      // Created, last modified and locked timestamps all go through SSPNodeService.getDateTime,
      // the same converter used for adapter start dates.
      setCreatedTimeStamp(SSPNodeService.getDateTime(XMLUtil.extractElement(SSP_SYSINFO_CREATED_TIMESTAMP, raw)));
      setLastModifiedBy (XMLUtil.extractElement(SSP_SYSINFO_LAST_MODIFIED_BY,  raw));
      setLastModifiedTimeStamp(SSPNodeService.getDateTime(XMLUtil.extractElement(SSP_SYSINFO_LAST_MODIFIED_TIMESTAMP, raw)));
      setStatus  (XMLUtil.extractElement(SSP_SYSINFO_STATUS,  raw));
      setLockedBy (XMLUtil.extractElement(SSP_SYSINFO_LOCKED_BY,  raw));
      setLockedTimeStamp(SSPNodeService.getDateTime(XMLUtil.extractElement(SSP_SYSINFO_LOCKED_TIMESTAMP, raw)));
      setForceToUnlock(XMLUtil.extractElement(SSP_SYSINFO_FORCE_TO_UNLOCK, raw));
      setName(XMLUtil.extractElement(SSP_SYSINFO_NAME,  raw));
      setDescription(XMLUtil.extractElement(SSP_SYSINFO_DESCRIPTION,  raw));
      setVersionStamp(XMLUtil.extractElement(SSP_SYSINFO_VER_STAMP,  raw));
      setFormatVersion(XMLUtil.extractElement(SSP_SYSINFO_FORMAT_VER,  raw));
      setTemplateName(XMLUtil.extractElement(SSP_SYSINFO_TEMPLATE_NAME,  raw));
      setUserID(XMLUtil.extractElement(SSP_SYSINFO_USER_ID,  raw));
      setOperation(XMLUtil.extractElement(SSP_SYSINFO_OPERATION,  raw));
      setType(XMLUtil.extractElement(SSP_SYSINFO_TYPE,  raw));
   }

   private void setCreatedBy(String createdBy) {
      this.createdBy = createdBy;
   }

   private void setCreatedTimeStamp(Date createdTimeStamp) {
      this.createdTimeStamp = createdTimeStamp;
   }

   private void setLastModifiedBy(String lastModifiedBy) {
      this.lastModifiedBy = lastModifiedBy;
   }

   private void setLastModifiedTimeStamp(Date lastModifiedTimeStamp) {
      this.lastModifiedTimeStamp = lastModifiedTimeStamp;
   }

   private void setStatus(String status) {
      this.status = status;
   }

   private void setLockedBy(String lockedBy) {
      this.lockedBy = lockedBy;
   }

   private void setLockedTimeStamp(Date lockedTimeStamp) {
      this.lockedTimeStamp = lockedTimeStamp;
   }

   private void setForceToUnlock(String forceToUnlock) {
      this.forceToUnlock = forceToUnlock;
   }

   private void setName(String name) {
      this.name = name;
   }

   private void setDescription(String description) {
      this.description = description;
   }

   private void setVersionStamp(String versionStamp) {
      this.versionStamp = versionStamp;
   }

   private void setFormatVersion(String formatVersion) {
      this.formatVersion = formatVersion;
   }

   private void setTemplateName(String templateName) {
      this.templateName = templateName;
   }

   private void setUserID(String userID) {
      this.userID = userID;
   }

   /**
    * The codes are not in the order the words are declared: create is 0, delete is 1 and update is
    * 3. A null value throws NullPointerException from the string switch, and any other word throws
    * IllegalArgumentException.
    */
   private void setOperation(String operation) {
      switch (operation) {
         case OPERATION_CREATE:
            this.operation = 0;
            break;
         case OPERATION_UPDATE:
            this.operation = 3;
            break;
         case OPERATION_DELETE:
            this.operation = 1;
            break;
         default:
            throw new IllegalArgumentException("Unknown SSPAuditInfo operation: " + operation);
      }
   }

   private void setType(String type) {
      // The raw word is stored before the switch. If the switch throws, the constructor fails, so
      // no built object keeps an unmapped typeString.
      this.typeString = type;
      // The codes run consecutively from 12 for engine to 38 for sysSslInfo, in the order of the
      // OBJECT constants; ftpAdapter is 15 and pesitPolicy is 27. A new type word needs both a
      // constant and a case here, or construction throws IllegalArgumentException.
      switch (type) {
         case OBJECT_ENGINE:
            this.type = 12;
            break;
         case OBJECT_ADAPTER_CD:
            this.type = 13;
            break;
         case OBJECT_ADAPTER_HTTP:
            this.type = 14;
            break;
         case OBJECT_ADAPTER_FTP:
            this.type = 15;
            break;
         case OBJECT_ADAPTER_SFTP:
            this.type = 16;
            break;
         case OBJECT_ADAPTER_PESIT:
            this.type = 17;
            break;
         case OBJECT_NETMAP_CD:
            this.type = 18;
            break;
         case OBJECT_NETMAP_HTTP:
            this.type = 19;
            break;
         case OBJECT_NETMAP_FTP:
            this.type = 20;
            break;
         case OBJECT_NETMAP_SFTP:
            this.type = 21;
            break;
         case OBJECT_NETMAP_PESIT:
            this.type = 22;
            break;
         case OBJECT_POLICY_CD:
            this.type = 23;
            break;
         case OBJECT_POLICY_HTTP:
            this.type = 24;
            break;
         case OBJECT_POLICY_FTP:
            this.type = 25;
            break;
         case OBJECT_POLICY_SFTP:
            this.type = 26;
            break;
         case OBJECT_POLICY_PESIT:
            this.type = 27;
            break;
         case OBJECT_EA_SERVER:
            this.type = 28;
            break;
         case OBJECT_PERIMETER_SERVER:
            this.type = 29;
            break;
         case OBJECT_STEP_INJECTION:
            this.type = 30;
            break;
         case OBJECT_PASSWORD_POLICY:
            this.type = 31;
            break;
         case OBJECT_USER_STORE:
            this.type = 32;
            break;
         case OBJECT_KEY_STORE:
            this.type = 33;
            break;
         case OBJECT_SSO_CONFIG:
            this.type = 34;
            break;
         case OBJECT_CM_USER:
            this.type = 35;
            break;
         case OBJECT_SYSTEM_GLOBALS:
            this.type = 36;
            break;
         case OBJECT_ACCEPTER:
            this.type = 37;
            break;
         case OBJECT_SYS_SSL_INFO:
            this.type = 38;
            break;
         default:
            throw new IllegalArgumentException("Unknown SSPAuditInfo object type: " + type);
      }
   }

   public String getCreatedBy() {
      return createdBy;
   }

   public Date getCreatedTimeStamp() {
      return createdTimeStamp;
   }

   public String getLastModifiedBy() {
      return lastModifiedBy;
   }

   public Date getLastModifiedTimeStamp() {
      return lastModifiedTimeStamp;
   }

   public String getStatus() {
      return status;
   }

   public String getLockedBy() {
      return lockedBy;
   }

   public Date getLockedTimeStamp() {
      return lockedTimeStamp;
   }

   public String getForceToUnlock() {
      return forceToUnlock;
   }

   public String getName() {
      return name;
   }

   public String getDescription() {
      return description;
   }

   public String getVersionStamp() {
      return versionStamp;
   }

   public String getFormatVersion() {
      return formatVersion;
   }

   public String getTemplateName() {
      return templateName;
   }

   public String getUserID() {
      return userID;
   }

   /**
    * Returns the integer code chosen in setOperation, not the operation word.
    */
   public int getOperation() {
      return operation;
   }

   /**
    * Returns the integer code chosen in setType; getTypeString returns the matching word.
    */
   public int getType() {
      return type;
   }

   /**
    * Returns the object type word exactly as it was read from the raw text, such as "cdNetmap".
    */
   public String getTypeString() {
      return typeString;
   }
}
