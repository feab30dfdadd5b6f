package com.obbenor.component.persistence.jdbc;

import java.io.Serializable;
import java.util.Properties;

/**
 * JDBC pool configuration settings
 */
public class JdbcPoolConfiguration implements Serializable {
	private static final long serialVersionUID = -7950337362562085198L;
  /**
   * All settings are kept as strings; only maxpool, initsize, expiry and maxStatements have
   * defaults and feed getProperties.
   */
  private String maxpool = "50";
  private String poolName;
  private String maxconn;
  private String initsize = "16";
  private String expiry = "0";
  private String validator;
  private String cache;
  private String debug;
  private String maxStatements = "100";

  public JdbcPoolConfiguration() {
    super();
  }

  /**
   * Gets the maxpool
   * @return Returns a String
   */
  public String getMaxpool() {
    return maxpool;
  }
  /**
   * Sets the maxpool
   * @param maxpool The maxpool to set
   */
  public void setMaxpool(String maxpool) {
    this.maxpool = maxpool;
  }
  
    
  /**
   * Gets the poolName
   * @return Returns a String
   */
  public String getPoolName() {
    return poolName;
  }
  /**
   * Sets the poolName
   * @param poolName The poolName to set
   */
  public void setPoolName(String poolName) {
    this.poolName = poolName;
  }
  
  /**
   * Gets the maxconn
   * @return Returns a String
   */
  public String getMaxconn() {
    return maxconn;
  }
  /**
   * Sets the maxconn
   * @param maxconn The maxconn to set
   */
  public void setMaxconn(String maxconn) {
    this.maxconn = maxconn;
  }
  
  /**
   * Gets the initsize
   * @return Returns a String
   */
  public String getInitsize() {
    return initsize;
  }
  /**
   * Sets the initsize
   * @param initsize The initsize to set
   */
  public void setInitsize(String initsize) {
    this.initsize = initsize;
  }
  
  /**
   * Gets the expiry
   * @return Returns a String
   */
  public String getExpiry() {
    return expiry;
  }
  /**
   * Sets the expiry
   * @param expiry The expiry to set
   */
  public void setExpiry(String expiry) {
    this.expiry = expiry;
  }
  
  /**
   * Gets the validator
   * @return Returns a String
   */
  public String getValidator() {
    return validator;
  }
  /**
   * Sets the validator
   * @param validator The validator to set
   */
  public void setValidator(String validator) {
    this.validator = validator;
  }
  
  /**
   * Gets the cache
   * @return Returns a String
   */
  public String getCache() {
    return cache;
  }
  /**
   * Sets the cache
   * @param cache The cache to set
   */
  public void setCache(String cache) {
    this.cache = cache;
  }
  
  /**
   * Gets the debug
   * @return Returns a String
   */
  public String getDebug() {
    return debug;
  }
  /**
   * Sets the debug
   * @param debug The debug to set
   */
  public void setDebug(String debug) {
    this.debug = debug;
  }
/**
 * Sets the maxStatements
 * @param maxStatements The maxStatements to set
 */
public void setMaxStatements(String maxStatements) {
	this.maxStatements = maxStatements;
	
}
/**
 * Gets the maxStatements
 * @return Returns a String
 */
public String getMaxStatements() {
	return maxStatements;
}

/**
 * Builds the pool settings keyed by PoolConstants. The "" + prefix turns a null field into the
 * text "null" instead of letting Properties reject a null value.
 */
public Properties getProperties() {
	Properties props = new Properties();
	props.put(PoolConstants.INITIAL_POOL_SIZE, "" + this.initsize);
	props.put(PoolConstants.MAX_IDLE_TIME, "" + this.expiry);
	props.put(PoolConstants.MAX_POOL_SIZE, "" + this.maxpool);
	props.put(PoolConstants.MAX_STATEMENTS, "" + this.maxStatements);
	// initsize fills both the initial and the minimum size; with the defaults that is 16 and 16,
	// under a maximum of 50.
	props.put(PoolConstants.MIN_POOL_SIZE, "" + this.initsize);
	// Always "0", whatever the other settings are.
	props.put(PoolConstants.PROPERTY_CYCLE, "0");
	
	return props;
	
	
}
}
