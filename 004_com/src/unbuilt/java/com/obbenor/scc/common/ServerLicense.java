package com.obbenor.scc.common;

import com.cybetra.ceuadmin.beans.SysInfoBean;

import java.io.Serializable;
import java.util.Date;

/**
* Specification for all server license types.
*/
@SuppressWarnings("serial")
public abstract class ServerLicense implements Serializable{
    
    /**
     * Type names. This class compares nothing against them; licenseType and the test flag are set
     * elsewhere.
     */
    public static final String TEST = "TEST";
    public static final String PROD = "PROD";    
    public static final String EMERGENCY = "EMERGENCY-KEY";
    
    protected String customerName;
    protected String product;
    protected String accountNumber;
    protected String operatingSystem;
    protected String expirationDateAsString;
    protected Date expirationDate;            
    protected String licenseType;
    protected String lastUpdated;
    protected String rawKey;
    protected String psp;    
    protected String keyNum;
    protected String licenseId;
    protected boolean apkey;
    protected boolean emergencyKey; //emergency use only    
    protected boolean test;
    /**
     * Not serialized, so it is null after deserialization and toString then prints "null".
     */
    protected transient SysInfoBean sysInfoBean;
    protected String keyFromOs;
    protected Date dateSet;
    /**
     * Has only a getter here; initSelf resets it to an empty string.
     */
    protected String sessionsAccounts;
    protected String environment;
    
    public String getEnvironment() {
      return environment;
    }
    public void setEnvironment(String environment) {
      this.environment = environment;
    }
    public String getSessionsAccounts() {
    	return this.sessionsAccounts;
    }
    
    public String getCustomerName() { return customerName; }
    public String getProduct() { return product; }
    public String getOperatingSystem() { return operatingSystem; }
    
    /**
     * Subclasses supply the value. The expirationDate field is null after initSelf until a
     * subclass sets it.
     */
    public abstract Date getExpirationDate();    
    
    /**
    * Return the string representation of expiration date.
    */
    public String getExpirationDateAsString() { return expirationDateAsString; }
    public String getLicenseType() { return licenseType; }
    public String getLastUpdated() { return lastUpdated; }
    public String getRawKey() { return rawKey; }    
    public boolean isEmergencyKey() { return emergencyKey; }

    
    /**
     * updates rawKey and performs extraction of license info into instance
     * data of this class.
     */
    public abstract void setRawKey (String rKey, String os);    
    
    /**
     * dateSet is the date that the raw key was set using java.util.Date
     */
    public Date getDateSet() {
    	return this.dateSet;
    }
    
    /**
    * Is license for Production use ?
    * @return  True if license allows for production use.
    */
    public boolean isProd() {
        // The exact negation of test, so a license is always either prod or test.
        return ! test;
    }
    
    
   /**
    * Is license for Test/Simulated production environments use ?
    * @return   True if license is for test use.
    */
    public boolean isTest() {
        return test;
    }
    
    /**
    * Resets the license information to defaults, storing rKey as the raw key,
    * os as the key's operating system, the current time as lastUpdated and
    * the current date as dateSet.
    */
    protected void initSelf(String rKey, String os) {
        // Strings reset to empty rather than null, so the getters and toString show blanks.
        // expirationDate stays null.
        customerName     = "";
        product                 = "";
        accountNumber    = "";
        operatingSystem  = "";
        expirationDateAsString = "";
        expirationDate          = null;        
        licenseType             = "";
        // Milliseconds since the epoch as a decimal string, not a formatted date.
        lastUpdated             = System.currentTimeMillis() + "";
        rawKey                    = rKey;
        psp                         = "";
        keyNum                   = "";
        licenseId = "";
        apkey = false;
        emergencyKey   = false; // useful for emergency use only
        test                           = false;
        sysInfoBean     = null;
        keyFromOs         = os;
        // Records when initSelf ran, not when the key was issued.
        dateSet = new Date();
        sessionsAccounts = "";
    }
    public String toString()
    {        
        // The raw key is printed last, on its own line, after every parsed field.
        return
        "  Key as of: " + dateSet
        + "  OS: " + operatingSystem
        + "  Expiration date: " + expirationDateAsString
        + "  Customer: " + customerName
        + "  Product: " + product
        + "  Account: " + accountNumber
        + "  License type: " + licenseType
        + "  Last updated: " + lastUpdated
        + "  Psp: " + psp
        + "  Key #: " + keyNum
        + "  License ID: " + licenseId
        + "  AP Key: " + apkey
        + "  Emergency key: " + emergencyKey
        + " test: " + test
        + "  Key from OS: " + keyFromOs
        + "  Sys Info Bean: " + sysInfoBean
        + "  Session accounts: " + sessionsAccounts
        + "  Raw key: \n" + rawKey;
    }
    public String getPsp() {
       return psp;
    }
    
}
