/*
 * Holds single-sign-on token settings: token manager, identity provider name, signing key alias,
 * class name, token lifetime and extra Properties. Nothing is set at construction. setDefaults
 * must be called to get the SEAS-SAML manager and a 900000 ms lifetime, although getTokenLifetime
 * fills in that lifetime by itself when it is read while null.
 */
package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;

import java.util.Properties;

/**
 * BO for SSO creds info (add/chg/del).
 */
@SuppressWarnings("serial")
public class SysSsoInfoDef extends AbstractConfigInfo implements SysDef {
	/**
	 * These are possible tokenManager values; setTokenManager does not check its argument against
	 * them.
	 */
	public static final String CUSTOM_TOKEN_MANAGER = "Custom";
	public static final String SEAS_SAML_TOKEN_MANAGER = "SEAS-SAML";
	public static final long DEF_TOKEN_LIFETIME = 900000L; // 15 minutes
  private String          tokenManager;
  private String          identityProviderName;
  private String          signingKeyAlias;
  private String          className;
  private Long            tokenLifetime;
  /**
   * Held by reference, not copied, so changes made through the object returned by getProperties
   * show up here and in equals.
   */
  private Properties      properties;
  

  public void setDefaults() {
	  // by default the token manager will be SEAS_SAML 
	  setTokenManager(SEAS_SAML_TOKEN_MANAGER);
	  
	  // default lifetime of 15 minutes
	  setTokenLifetime(DEF_TOKEN_LIFETIME);
  }

  public void validate() {
  }

   
  public Properties getProperties() {
    return properties;
  }

  public void setProperties(Properties props) {
    this.properties = props;
  }
  
  public String getTokenManager() {
    return tokenManager;
  }

  public void setTokenManager(String ssoProvider) {
    this.tokenManager = ssoProvider;
  }

  public String getIdentityProviderName() {
	return identityProviderName;
  }
  
  
  public void setIdentityProviderName(String identityProviderName) {
	this.identityProviderName = identityProviderName;
  }
  
  public String getSigningKeyAlias() {
	  return signingKeyAlias;
  }
  
  public void setSigningKeyAlias(String signingKeyAlias) {
	  this.signingKeyAlias = signingKeyAlias;
  }
  
  /**
   * Lazily stores the default, so this getter never returns null and changes the object on the
   * first read; a setTokenLifetime(null) is undone on the next read.
   */
  public Long getTokenLifetime() {
	  if( tokenLifetime == null )
		  tokenLifetime = new Long(DEF_TOKEN_LIFETIME);
	  return tokenLifetime;
  }
  
  public void setTokenLifetime(Long tokenLifetime) {
	  this.tokenLifetime = tokenLifetime;
  }
  
  
  public String getClassName() {
	  return className;
  }
  
  public void setClassName(String className) {
	  this.className = className;
  }
  
  @Override
  public boolean equals(Object obj) {
    if ( !super.equals(obj) ) return false;
    if ( !(obj instanceof SysSsoInfoDef) ) return false;
    
    SysSsoInfoDef bo = (SysSsoInfoDef) obj;
    // Compares the tokenLifetime field directly, not through the getter, so whether a read has
    // already filled it in affects the result.
    return 
      StringUtil.areEqual(tokenManager, bo.tokenManager) &&
      StringUtil.areEqual(properties, bo.properties) &&
   	  StringUtil.areEqual(identityProviderName, bo.identityProviderName) &&
      StringUtil.areEqual(signingKeyAlias, bo.signingKeyAlias) &&
      StringUtil.areEqual(tokenLifetime, bo.tokenLifetime) &&
      StringUtil.areEqual(className, bo.className);
  }  
}
