/*
 * Holds the system-wide settings: log level, thread count, pool sizes, listen backlog, network
 * timeouts, session idle times, login lockout rules, password length rules and the OS-command
 * switch. The constructor runs initDefaults, which fills each still-null field from the DEFAULT_
 * constants. The four pool-size fields and listenBacklog have no default and stay null until their
 * setters run. Setters store values as given, including null. equals compares every field declared
 * here, but only after the superclass comparison passes.
 */
package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;

/**
 * BO for system globals.
 */
@SuppressWarnings("serial")
public class SysGlobalsDef extends AbstractConfigInfo implements SysDef {
  private String  logLevel;  
  /**
   * Thread count is held as a String, so DEFAULT_THREADCOUNT is the text 5, and this class never
   * parses it to a number.
   */
  private String  threadCount;
  /**
   * The min and max service and request pool sizes have no defaults, so after construction all
   * four getters return null; callers must allow for null or set them explicitly.
   */
  private Integer minSvcPoolThreads;
  private Integer maxSvcPoolThreads;
  private Integer minReqPoolThreads;
  private Integer maxReqPoolThreads;
  /**
   * Also left out of initDefaults, so it is null unless set.
   */
  private Integer listenBacklog;
  private Integer acceptTimeout;
  private Integer connectTimeout;
  private Integer clientReadTimeout;
  /**
   * The field name starts with capitals, so its accessors are getSSLHandshakeTimeout and
   * setSSLHandshakeTimeout, and its default comes from DEFAULT_SSLSERVER_HANDSHAKE_TIMEOUT.
   */
  private Integer SSLHandshakeTimeout;
  private Integer sessionIdleTimeout;
  private Integer ldapSessionIdleTimeout;
  private Integer loginLockoutDelayTime;
  private Integer maxAllowedLoginAttempts;
  private Integer minPasswordLength;
  /**
   * Defaults to false while minPasswordLength defaults to 8; they are separate fields, so setting
   * one never changes the other.
   */
  private Boolean enforceMinPasswordLength;
  
  // OS Command - default to false as it will not be allowed by default
  private Boolean enableOSCommand;
  
  
  // Default values
  public static final String  DEFAULT_LOGLEVEL      = "INFO";
  public static final String  DEFAULT_THREADCOUNT   = "5";
  /**
   * The four connection-level timeouts all default to 30000, while the two session idle timeouts
   * default to 10 and 5; the same number means different things across these groups.
   */
  public static final Integer DEFAULT_ACCEPT_TIMEOUT = 30000;
  public static final Integer DEFAULT_CONNECT_TIMEOUT = 30000;
  public static final Integer DEFAULT_CLIENTREAD_TIMEOUT = 30000;
  public static final Integer DEFAULT_SSLSERVER_HANDSHAKE_TIMEOUT = 30000;
  public static final Integer DEFAULT_SESSION_IDLE_TIMEOUT = 10;
  public static final Integer DEFAULT_LDAP_SESSION_IDLE_TIMEOUT = 5;
  /**
   * Both Boolean defaults are the shared Boolean.FALSE instance, so a fresh object has the
   * OS-command switch and password-length enforcement both off.
   */
  public static final Boolean DEFAULT_ENABLE_OS_COMMAND = Boolean.FALSE;
  public static final Boolean DEFAULT_ENFORCE_MIN_PASSWORD_LENGTH = Boolean.FALSE;
  public static final Integer DEFAULT_MIN_PASSWORD_LENGTH = 8;
  public static final Integer DEFAULT_LOGIN_LOCKOUT_DELAY_TIME = 15;
  public static final Integer DEFAULT_MAX_ALLOWED_LOGIN_ATTEMPTS = 3;  

  /** Constructor (set default values) */
  public SysGlobalsDef() {
    super();

    // On a new object every field is null, so this call sets all thirteen defaulted fields; for
    // example new SysGlobalsDef().getAcceptTimeout() gives 30000 while getMinSvcPoolThreads()
    // gives null.
    initDefaults();
  }
  
  public Integer getSessionIdleTimeout() {
    return sessionIdleTimeout;
  }

  /**
   * Like the other setters, this stores the value unchecked, null included; a later initDefaults
   * call restores the default for any defaulted field left null, here 10.
   */
  public void setSessionIdleTimeout(Integer sessionIdleTimeout) {
    this.sessionIdleTimeout = sessionIdleTimeout;
  }
  
  
  public Integer getLdapSessionIdleTimeout() {
    return ldapSessionIdleTimeout;
  }

  public void setLdapSessionIdleTimeout(Integer ldapSessionIdleTimeout) {
    this.ldapSessionIdleTimeout = ldapSessionIdleTimeout;
  }

  public String getLogLevel() {
    return logLevel;
  }

  public void setLogLevel(String loglevel) {
    this.logLevel = loglevel;
  }
 
  public String getThreadCount() {
    return threadCount;
  }
  
  public void setThreadCount(String threadCount) {
    this.threadCount = threadCount;
  }
  
  public Integer getMaxReqPoolThreads()
  {
    return maxReqPoolThreads;
  }
  
  public void setMaxReqPoolThreads(Integer maxReqPoolThreads)
  {
    this.maxReqPoolThreads = maxReqPoolThreads;
  }
  
  public Integer getMaxSvcPoolThreads()
  {
    return maxSvcPoolThreads;
  }
  
  public void setMaxSvcPoolThreads(Integer maxSvcPoolThreads)
  {
    this.maxSvcPoolThreads = maxSvcPoolThreads;
  }
  
  public Integer getMinReqPoolThreads()
  {
    return minReqPoolThreads;
  }
  
  public void setMinReqPoolThreads(Integer minReqPoolThreads)
  {
    this.minReqPoolThreads = minReqPoolThreads;
  }
  
  public Integer getMinSvcPoolThreads()
  {
    return minSvcPoolThreads;
  }
  
  public void setMinSvcPoolThreads(Integer minSvcPoolThreads)
  {
    this.minSvcPoolThreads = minSvcPoolThreads;
  }
  
  public Integer getListenBacklog()
  {
    return listenBacklog;
  }
  
  public void setListenBacklog(Integer listenBacklog)
  {
    this.listenBacklog = listenBacklog;
  }    

  public Integer getAcceptTimeout() {
    return acceptTimeout;
  }

  public void setAcceptTimeout(Integer acceptTimeout) {
    this.acceptTimeout = acceptTimeout;
  }

  public Integer getClientReadTimeout() {
    return clientReadTimeout;
  }

  public void setClientReadTimeout(Integer clientReadTimeout) {
    this.clientReadTimeout = clientReadTimeout;
  }

  public Integer getSSLHandshakeTimeout() {
    return SSLHandshakeTimeout;
  }

  public void setSSLHandshakeTimeout(Integer timeout) {
    this.SSLHandshakeTimeout = timeout;
  }

  public Integer getConnectTimeout() {
    return connectTimeout;
  }

  public void setConnectTimeout(Integer connectTimeout) {
    this.connectTimeout = connectTimeout;
  }
  
  /**
   * Can return null if setEnableOSCommand(null) was called after construction, so callers unboxing
   * to boolean need to guard against that.
   */
  public Boolean getEnableOSCommand() {
    return enableOSCommand;
  }

  public void setEnableOSCommand(Boolean enableOSCommand) {
    this.enableOSCommand = enableOSCommand;
  }
  
    
  public Integer getLoginLockoutDelayTime() {
    return loginLockoutDelayTime;
  }

  public void setLoginLockoutDelayTime(Integer loginLockoutDelayTime) {
    this.loginLockoutDelayTime = loginLockoutDelayTime;
  }

  public Integer getMaxAllowedLoginAttempts() {
    return maxAllowedLoginAttempts;
  }

  public void setMaxAllowedLoginAttempts(Integer maxAllowedLoginAttempts) {
    this.maxAllowedLoginAttempts = maxAllowedLoginAttempts;
  }
  
  public Integer getMinPasswordLength() {
    return minPasswordLength;
  }

  public void setMinPasswordLength(Integer minPasswordLength) {
    this.minPasswordLength = minPasswordLength;
  }

  public Boolean getEnforceMinPasswordLength() {
    return enforceMinPasswordLength;
  }

  public void setEnforceMinPasswordLength(Boolean enforceMinPasswordLength) {
    this.enforceMinPasswordLength = enforceMinPasswordLength;
  }
  
  
  /** Fills in default values for unset fields. */
  public void initDefaults() {
    // Only null fields are replaced, so values set before this call survive, and repeated calls
    // change nothing. The pool thread counts and listenBacklog are not handled here and stay null
    // until set.
    if (logLevel == null) {
      logLevel = DEFAULT_LOGLEVEL;
    }
    
    if (threadCount == null) {
      threadCount = DEFAULT_THREADCOUNT;
    }
    
    if (acceptTimeout == null) {
      acceptTimeout = DEFAULT_ACCEPT_TIMEOUT;
    }
    
    if (connectTimeout == null) {
      connectTimeout = DEFAULT_CONNECT_TIMEOUT;
    }
    
    if (clientReadTimeout == null) {
      clientReadTimeout = DEFAULT_CLIENTREAD_TIMEOUT;
    }
    if (SSLHandshakeTimeout == null) {
      SSLHandshakeTimeout = DEFAULT_SSLSERVER_HANDSHAKE_TIMEOUT;
    }
    if (sessionIdleTimeout == null) {
      sessionIdleTimeout = DEFAULT_SESSION_IDLE_TIMEOUT;
    }
    
    if (ldapSessionIdleTimeout == null) {
        ldapSessionIdleTimeout = DEFAULT_LDAP_SESSION_IDLE_TIMEOUT;
    }
    
    if (enableOSCommand == null) {
      enableOSCommand = DEFAULT_ENABLE_OS_COMMAND;
    }
    
    if (loginLockoutDelayTime == null) {
      loginLockoutDelayTime = DEFAULT_LOGIN_LOCKOUT_DELAY_TIME;
    }
    
    if (maxAllowedLoginAttempts == null) {
      maxAllowedLoginAttempts = DEFAULT_MAX_ALLOWED_LOGIN_ATTEMPTS;
    }
    
    if(enforceMinPasswordLength == null){
    	enforceMinPasswordLength = DEFAULT_ENFORCE_MIN_PASSWORD_LENGTH;
    }
    
    if(minPasswordLength == null){
    	minPasswordLength = DEFAULT_MIN_PASSWORD_LENGTH;
    }
  }

  public void validate() {
    // TODO Validate the log level setting
    // TODO Validate the thread count setting    

  }

  @Override
  public boolean equals(Object obj) {
    // The superclass comparison runs first, so differing base fields end the check before any
    // field of this class is read; if it passes, the instanceof test rejects anything that is not
    // a SysGlobalsDef.
    if ( !super.equals(obj) ) return false;
    if ( !(obj instanceof SysGlobalsDef) ) return false;
    
    SysGlobalsDef def = (SysGlobalsDef) obj;
    // Integer and Boolean pairs go through StringUtil.areEqual just like the Strings, and the &&
    // chain stops at the first mismatch; one object with logLevel INFO and another with DEBUG are
    // unequal however much else matches.
    return
      StringUtil.areEqual(logLevel, def.logLevel) &&
      StringUtil.areEqual(threadCount, def.threadCount) &&
      StringUtil.areEqual(minReqPoolThreads, def.minReqPoolThreads) &&
      StringUtil.areEqual(maxReqPoolThreads, def.maxReqPoolThreads) &&
      StringUtil.areEqual(minSvcPoolThreads, def.minSvcPoolThreads) &&
      StringUtil.areEqual(maxSvcPoolThreads, def.maxSvcPoolThreads) &&
      StringUtil.areEqual(listenBacklog, def.listenBacklog) &&
      StringUtil.areEqual(acceptTimeout, def.acceptTimeout) &&
      StringUtil.areEqual(SSLHandshakeTimeout, def.SSLHandshakeTimeout) &&
      StringUtil.areEqual(connectTimeout, def.connectTimeout) &&
      StringUtil.areEqual(clientReadTimeout, def.clientReadTimeout) &&
      StringUtil.areEqual(sessionIdleTimeout, def.sessionIdleTimeout) &&
      StringUtil.areEqual(ldapSessionIdleTimeout, def.ldapSessionIdleTimeout) &&
      StringUtil.areEqual(enableOSCommand, def.enableOSCommand) &&
      StringUtil.areEqual(loginLockoutDelayTime, def.loginLockoutDelayTime) &&
      StringUtil.areEqual(enforceMinPasswordLength, def.enforceMinPasswordLength) &&
      StringUtil.areEqual(minPasswordLength, def.minPasswordLength) &&
      StringUtil.areEqual(maxAllowedLoginAttempts, def.maxAllowedLoginAttempts);
  }
}
