package com.cybetra.ceuadmin.beans;

/**
 * This class holds one row of RSD policy report data.
 */
public class RsdPolRptDataBean {

    /**
     * There is no constructor, so every String field starts null and count starts at 0 until set.
     * All values, including the expiry date and the logon failure counts, are held as text and are
     * not parsed or checked here.
     */
    private String rsdPolicy;

    private String locked;

    private String pswdChgRqd;

    private String lockReason;

    /**
     * Kept separately from rsdPolicy; neither value is derived from the other.
     */
    private String polName;

    private String pswdWarn;

    private String pswdExpDate;

    private String maxLogonFail;

    private String logonFail;

    /**
     * The only non-String field, reachable only through the internal accessors.
     */
    private int count;

    /**
     * Internal get count.
     * 
     * @return count.
     */
    public int internalGetCount() {
        return this.count;
    }

    /**
     * Internal set count.
     * 
     * @param value count.
     */
    public void internalSetCount(int value) {
        this.count = value;
    }

    /**
     * Set RSD policy.
     * 
     * @param value RSD policy.
     */
    public void setRsdPolicy(String value) {
        this.rsdPolicy = value;
    }

    /**
     * Get RSD policy.
     * 
     * @return RSD policy.
     */
    public String getRsdPolicy() {
        return this.rsdPolicy;
    }

    /**
     * Set locked.
     * 
     * @param value locked.
     */
    public void setLocked(String value) {
        this.locked = value;
    }

    /**
     * Get locked.
     * 
     * @return locked.
     */
    public String getLocked() {
        return this.locked;
    }

    /**
     * Set password change.
     * 
     * @param value password change.
     */
    public void setPswdChgRqd(String value) {
        this.pswdChgRqd = value;
    }

    /**
     * Get password change.
     * 
     * @return password change.
     */
    public String getPswdChgRqd() {
        return this.pswdChgRqd;
    }

    /**
     * Set lock reason.
     * 
     * @param value lock reason.
     */
    public void setLockReason(String value) {
        this.lockReason = value;
    }

    /**
     * Get lock reason.
     * 
     * @return lock reason.
     */
    public String getLockReason() {
        return this.lockReason;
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
     * Set password warning days.
     * 
     * @param value password warning days.
     */
    public void setPswdWarn(String value) {
        this.pswdWarn = value;
    }

    /**
     * Get password warning days.
     * 
     * @return password warning days.
     */
    public String getPswdWarn() {
        return this.pswdWarn;
    }

    /**
     * Set password expired day.
     * 
     * @param value password expired day.
     */
    public void setPswdExpDate(String value) {
        this.pswdExpDate = value;
    }

    /**
     * Get password expire day.
     * 
     * @return password expire day.
     */
    public String getPswdExpDate() {
        return this.pswdExpDate;
    }

    /**
     * Set max logon failure.
     * 
     * @param value max logon failure.
     */
    public void setMaxLogonFail(String value) {
        this.maxLogonFail = value;
    }

    /**
     * Get max logon failure.
     * 
     * @return max logon failure.
     */
    public String getMaxLogonFail() {
        return this.maxLogonFail;
    }

    /**
     * Set logon failure.
     * 
     * @param value logon failure.
     */
    public void setLogonFail(String value) {
        this.logonFail = value;
    }

    /**
     * Get logon failure.
     * 
     * @return logon failure.
     */
    public String getLogonFail() {
        return this.logonFail;
    }

}
