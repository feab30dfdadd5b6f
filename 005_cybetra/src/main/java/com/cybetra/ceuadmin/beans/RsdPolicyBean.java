package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLHandler;

/**
 * This class represents the data structure for RSD policy.
 */
public class RsdPolicyBean extends CommonBean {

    /**
     * There is no constructor, so every field starts null until set. All values, including the
     * password, warning days and expiry date, are stored as the strings given, with no parsing or
     * checks.
     */
    private String account;
    private String acctStat;
    private String lockValue;
    private String changePwdLogon;
    private String pswd;
    private String pswdWarn;
    private String pswdExpDate;
    /**
     * polName and account are independent; setting one does not change the other.
     */
    private String polName;

    /**
     * Set the RSD account name.
     * 
     * @param value account name.
     */
    public void setAccount(String value) {
        this.account = value;
    }

    /**
     * Get the RSD account name.
     * 
     * @return account name.
     */
    public String getAccount() {
        return this.account;
    }

    /**
     * Set RSD policy name.
     * 
     * @param value RSD policy name.
     */
    public void setPolName(String value) {
        this.polName = value;
    }

    /**
     * Get RSD policy name.
     * 
     * @return RSD policy name.
     */
    public String getPolName() {
        return this.polName;
    }

    /**
     * Set account status.
     * 
     * @param value account status.
     */
    public void setAcctStat(String value) {
        this.acctStat = value;
    }

    /**
     * Get account status.
     * 
     * @return account status.
     */
    public String getAcctStat() {
        return this.acctStat;
    }

    /**
     * Set the value of locked.
     * 
     * @param value the value of locked.
     */
    public void setLockValue(String value) {
        this.lockValue = value;
    }

    /**
     * Get the value of locked.
     * 
     * @return the value of locked.
     */
    public String getLockValue() {
        return this.lockValue;
    }

    /**
     * Set the value of change password at next logon.
     * 
     * @param value the value of change password at next logon.
     */
    public void setChangePwdLogon(String value) {
        this.changePwdLogon = value;
    }

    /**
     * Get the value of change password at next logon.
     * 
     * @return the value of change password at next logon.
     */
    public String getChangePwdLogon() {
        return this.changePwdLogon;
    }

    /**
     * Set password.
     * 
     * @param value password.
     */
    public void setPswd(String value) {
        this.pswd = value;
    }

    /**
     * Get the password.
     * 
     * @return password.
     */
    public String getPswd() {
        return this.pswd;
    }

    /**
     * Set the password warn day.
     * 
     * @param value password warn day.
     */
    public void setPswdWarn(String value) {
        this.pswdWarn = value;
    }

    /**
     * Get the password warn day.
     * 
     * @return password warn day.
     */
    public String getPswdWarn() {
        return this.pswdWarn;
    }

    /**
     * Set password expired date.
     * 
     * @param value password expired date.
     */
    public void setPswdExpDate(String value) {
        this.pswdExpDate = value;
    }

    /**
     * Get the password expired date.
     * 
     * @return password expired date.
     */
    public String getPswdExpDate() {
        return this.pswdExpDate;
    }

    /**
     * Generate the XML for this bean.
     * 
     * @return XML of this object.
     */
    public String beanToXML() {
        AdminXMLHandler axh = new AdminXMLHandler();
        // The XML parent tag is "RsdPolicy".
        return axh.beanToXML(this, "RsdPolicy");
    }

    /**
     * Fill the class from an XML String.
     * 
     * @param xml
     *            XML
     */
    public void XMLToBean(String xml) {
        AdminXMLHandler axh = new AdminXMLHandler();
        axh.XMLToBean(xml, this);
    }

}
