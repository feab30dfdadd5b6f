/*
 * Holds settings for authenticating against a TAM resource: config file, auth method, resource,
 * permissions and principal. When login credentials are used, it also holds which credentials, a
 * resource name and a returnPassword flag kept as text. Every field starts null, and setters store
 * values unchecked. The string constants name known authMethod and login-credential values. equals
 * compares all eleven fields declared here, hashCode uses five of them, and clone returns null
 * instead of throwing.
 */
package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;

/**
 * BO for TAM authentication info
 */
@SuppressWarnings("serial")
public class TamAuthenDef extends AuthenticationDef 
{
  
  /**
   * Untyped, so equals compares whatever object it holds through StringUtil.areEqual; it is not
   * part of hashCode.
   */
  private Object               authData;          // authentication data blob

  private String configFile; // name of config file

  private String authMethod; // May be "dn", "uid", or "other"
  private Boolean destService;

  /*
   * Name of the TAM resource
   */
  private String resource; 
  private String permissions; // permissions for user/resource
  private String principal; // principal for TAM login

  // BEGIN Properties applicable to LoginCredentials 
  private Boolean  tamCredentials;          // pre-built login credentials (true) or build RequestCredential object with
                                          // basic input
  private String loginCredentials; // If tamCredentials is true, this indicates which
                                        // login credentials to use
  private String resourceName; // final Resource name to be used for generating the Tam authentication token.
  /**
   * Held as the text false or true, not as a Boolean, so comparisons here are string comparisons
   * and TRUE would differ from true.
   */
  private String returnPassword; // "false" or "true"
  // END Properties applicable to LoginCredentials 
  
  public static final String LOGIN_CREDENTIAL_GSO = "gso";
  public static final String LOGIN_CREDENTIAL_UIDREQUEST = "uidRequestPwd";
  public static final String LOGIN_CREDENTIAL_UIDRETURN = "uidReturnPwd";
  public static final String LOGIN_CREDENTIAL_OTHER = "other";

  public static final String AUTH_METHOD_DN = "dn";
  public static final String AUTH_METHOD_UID = "uid";
  public static final String AUTH_METHOD_OTHER = "other";

  public TamAuthenDef() {
	  
  }
  
  public String getConfigFile() {
	  return configFile;
  }
  
  public void setConfigFile(String configFile) {
    this.configFile = configFile;
  }

  public Object getAuthData() {
      return authData;
  }
    
  public void setAuthData(Object authData) {
    this.authData = authData;
  }
  
  public String getAuthMethod() {
    return authMethod;
  }
  
  public void setAuthMethod(String authMethod) {
    this.authMethod = authMethod;
  }


  public Boolean getDestService() {
    return destService;
  }


  public void setDestService(Boolean destService) {
    this.destService = destService;
  }


  public String getResource() {
    return resource;
  }


  public void setResource(String resource) {
    this.resource = resource;
  }


  public String getPermissions() {
    return permissions;
  }


  public void setPermissions(String permissions) {
    this.permissions = permissions;
  }


  public String getPrincipal() {
    return principal;
  }


  public void setPrincipal(String principal) {
    this.principal = principal;
  }


  public Boolean getTamCredentials() {
    return tamCredentials;
  }
  
  public void setTamCredentials(Boolean tamCredentials) {
	this.tamCredentials = tamCredentials;
  }


  public String getLoginCredentials() {
    return loginCredentials;
  }


  public void setLoginCredentials(String loginCredentials) {
    this.loginCredentials = loginCredentials;
  }


  public String getResourceName() {
    return resourceName;
  }


  public void setResourceName(String resourceName) {
    this.resourceName = resourceName;
  }


  public String getReturnPassword() {
    return returnPassword;
  }


  public void setReturnPassword(String returnPassword) {
    this.returnPassword = returnPassword;
  }


  /**
   * Relies on the superclass chain for the copy; if that throws CloneNotSupportedException, the
   * exception is swallowed and callers get null.
   */
  public Object clone()  {    
    TamAuthenDef clone = null;
    try {
        clone = (TamAuthenDef) super.clone();
    } catch (CloneNotSupportedException e) {
      return null;
    }
    return clone;
  }
  
  @Override
  public boolean equals(Object obj) {
    // Unlike the other classes here, super.equals is not consulted, so inherited fields such as
    // jreLocation play no part; a null argument fails the instanceof test.
    if ( this == obj ) return true;
    if ( !(obj instanceof TamAuthenDef) ) return false;
    TamAuthenDef bo = (TamAuthenDef) obj;
    return  
      StringUtil.areEqual(configFile, bo.configFile) &&
      StringUtil.areEqual(authMethod, bo.authMethod) &&
      StringUtil.areEqual(destService, bo.destService) &&
      StringUtil.areEqual(resource, bo.resource) &&
      StringUtil.areEqual(permissions, bo.permissions) &&
      StringUtil.areEqual(principal, bo.principal) &&
      StringUtil.areEqual(tamCredentials, bo.tamCredentials) &&
      StringUtil.areEqual(loginCredentials, bo.loginCredentials) &&
      StringUtil.areEqual(resourceName, bo.resourceName) &&
      StringUtil.areEqual(returnPassword, bo.returnPassword) &&
      StringUtil.areEqual(authData, bo.authData);
  }

  /**
   * Each of the five hashed fields is also compared in equals, so objects that differ only in the
   * other six, such as permissions or authData, share a hash code.
   */
  @Override
  public int hashCode() {
    /*
     * Uses only some of the
     *  fields used in equals().
     */    
    return java.util.Objects.hash(configFile, authMethod, resource, principal, resourceName); 
  }
  
  /**
   * Shows only the inherited jreLocation, so two instances with different TAM settings can print
   * the same text.
   */
  public String toString() {
    return "TamAuthenDef - " + jreLocation;
  }  
}
