/*
 * Holds the inputs of an RSD policy report request (policy, policy name and password expiry date)
 * plus a request flag, and converts the bean to and from XML through AdminXMLHandler, which is
 * given this instance in both directions.
 */
package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLHandler;

/**
 * This class provides the input provided on the RSD Webpolicy report. The input
 * controls the report that is produced.
 */
public class RsdPolRptRqstBean extends CommonBean {

    private String rsdPolicy;

    private String polName;

    private String pswdExpDate;

    /**
     * Starts false on every new instance until internalSetReqFlag changes it.
     */
    private boolean reqFlag = false;

    public void internalSetReqFlag(boolean value) {
        this.reqFlag = value;
    }

    public boolean internalGetReqFlag() {
        return this.reqFlag;
    }

    public void setRsdPolicy(String value) {
        this.rsdPolicy = value;
    }

    public String getRsdPolicy() {
        return this.rsdPolicy;
    }

    public void setPolName(String value) {
        this.polName = value;
    }

    public String getPolName() {
        return this.polName;
    }

    public void setPswdExpDate(String value) {
        this.pswdExpDate = value;
    }

    public String getPswdExpDate() {
        return this.pswdExpDate;
    }

    public String beanToXML() {
        AdminXMLHandler axh = new AdminXMLHandler();
        // "RsdPolRptRqst" is passed as the parent tag of the generated XML.
        return axh.beanToXML(this, "RsdPolRptRqst");
    }

    /**
     * Writes the parsed values into this instance rather than returning a new bean.
     */
    public void XMLToBean(String xml) {
        AdminXMLHandler axh = new AdminXMLHandler();
        axh.XMLToBean(xml, this);
    }

}
