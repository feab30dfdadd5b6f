/*
 * Holds a home path, a platform name and three feature flags as plain values; it has no XML
 * conversion.
 */
package com.cybetra.ceuadmin.beans;

public class AboutBean {
    
    private String cmuHome;
    private String platform;
    private boolean secureFtp;
    private boolean as2;
    private boolean passEncrypt;



    /**
     * The three flags start false explicitly; cmuHome and platform start null until set.
     */
    public AboutBean() {
        
        this.secureFtp = false;
        this.as2 = false;
        this.passEncrypt = false;
    }
    
    public String getCmuHome() {
        return cmuHome;
    }
    
    public void setCmuHome(String value) {
        this.cmuHome = value;
    }
  
    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String value) {
        this.platform = value;
    }
    
    /**
     * Boolean getters use the get prefix rather than is, which JavaBeans introspection also
     * accepts as a readable property.
     */
    public boolean getPassEncrypt() {
        return passEncrypt;
    }
    
    public void setPassEncrypt(boolean value) {
        this.passEncrypt = value;
    }
    

    public boolean getSecureFtp() {
        return secureFtp;
    }

    public void setSecureFtp(boolean value) {
        this.secureFtp = value;
    }
    
    public boolean getAs2() {
        return as2;
    }

    public void setAs2(boolean value) {
        this.as2 = value;
    }

}
