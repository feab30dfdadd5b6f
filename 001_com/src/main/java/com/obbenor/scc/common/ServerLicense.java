package com.obbenor.scc.common;

import com.cybetra.ceuadmin.beans.SysInfoBean;

import java.io.Serializable;
import java.util.Date;

/**
 * Base class holding the common fields and accessors of a server license.
 * Version-specific methods are left abstract.
 */
public abstract class ServerLicense implements Serializable {

  private static final long serialVersionUID = 6848821563208018427L;

  public static final String TEST = "TEST";
  public static final String PROD = "PROD";
  public static final String EMERGENCY = "EMERGENCY-KEY";

  /* Elements of a license */
  protected String customerName;
  protected String product;
  protected String accountNumber;
  protected String operatingSystem;
  protected String expirationDateAsString;
  protected Date expirationDate;
  protected String licenseType;
  protected String lastUpdated;

  /* Complete raw key information. */
  protected String rawKey;

  /* Decoded raw key information */
  protected String psp;
  protected String keyNum;
  protected String licenseId;
  protected boolean apkey;
  protected boolean emergencyKey;
  protected boolean test;
  /**
   * Transient, so it is null after deserialization.
   */
  protected transient SysInfoBean sysInfoBean;

  protected String keyFromOs;

  /* When this was set/cached */
  protected Date dateSet;

  /* Session and account values */
  protected String sessionsAccounts;

  /* Env values: either TEST or PROD */
  protected String environment;

  /* Getters & setters */

  /**
   * @return Returns the environment.
   */
  public String getEnvironment() {
    return environment;
  }

  /**
   * @param environment The environment to set.
   */
  public void setEnvironment(String environment) {
    this.environment = environment;
  }

  public String getSessionsAccounts() {
    return sessionsAccounts;
  }

  public String getCustomerName() {
    return customerName;
  }

  public String getProduct() {
    return product;
  }

  public String getOperatingSystem() {
    return operatingSystem;
  }

  public abstract Date getExpirationDate();

  public String getExpirationDateAsString() {
    return expirationDateAsString;
  }

  public String getLicenseType() {
    return licenseType;
  }

  public String getLastUpdated() {
    return lastUpdated;
  }

  public String getRawKey() {
    return rawKey;
  }

  public boolean isEmergencyKey() {
    return emergencyKey;
  }

  /**
   * Sets the raw key.
   *
   * @param rawKey The rawKey to set.
   */
  public abstract void setRawKey(String rawKey, String make);

  public Date getDateSet() {
    return dateSet;
  }

  /**
   * There is no separate production flag: a license is production exactly when test is false.
   */
  public boolean isProd() {
    return !test;
  }

  public boolean isTest() {
    return test;
  }

  /**
   * Initializes a newly instantiated self
   *
   * @param rKey - Raw key value
   * @param os - OS the key is for
   */
  protected void initSelf(String rKey, String os) {
    // Text fields reset to empty strings rather than null. Only expirationDate and sysInfoBean are
    // null. lastUpdated holds milliseconds since the epoch as decimal text, and dateSet is the
    // creation time.
    customerName = "";
    product = "";
    accountNumber = "";
    operatingSystem = "";
    expirationDateAsString = "";
    expirationDate = null;
    licenseType = "";
    lastUpdated = System.currentTimeMillis() + "";
    rawKey = rKey;
    psp = "";
    keyNum = "";
    licenseId = "";
    apkey = false;
    emergencyKey = false;
    test = false;
    sysInfoBean = null;
    keyFromOs = os;
    dateSet = new Date();
    sessionsAccounts = "";
  }

  public String toString() {
    // The raw key is printed last, on its own line, after all decoded fields.
    return "  Key as of: " + dateSet + "  OS: " + operatingSystem
        + "  Expiration date: " + expirationDateAsString
        + "  Customer: " + customerName + "  Product: " + product
        + "  Account: " + accountNumber + "  License type: " + licenseType
        + "  Last updated: " + lastUpdated + "  Psp: " + psp + "  Key #: "
        + keyNum + "  License ID: " + licenseId + "  AP Key: " + apkey
        + "  Emergency key: " + emergencyKey + " test: " + test
        + "  Key from OS: " + keyFromOs
        + "  Sys Info Bean: " + sysInfoBean
        + "  Session accounts: " + sessionsAccounts + "  Raw key: \n"
        + rawKey;
  }

  public String getPsp() {
    return psp;
  }

  /**
   * Equality check.
   *
   * @return true if both are equal, else false
   */
  public boolean equals(Object o) {
    // Equality depends on the raw key alone. Licenses of different subclasses, or with different
    // decoded fields, are equal when their raw keys match, and two null keys are equal.
    if (o == this) {
      return true;
    } else if (!(o instanceof ServerLicense)) {
      return false;
    }
    ServerLicense other = (ServerLicense) o;
    if (rawKey != null) {
      return rawKey.equals(other.getRawKey());
    } else {
      // equal only if theirs is null as well
      return (null == other.getRawKey());
    }
  }

  /**
   * Defined to correspond to equals.
   */
  public int hashCode() {
    // Matches equals: the hash comes from the raw key only, and a null key hashes to 1.
    return (rawKey == null ? 1 : rawKey.hashCode());
  }

}
