package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLHandler;

/**
 * This class represents the RSD policy information. 
 */
public class RsdPolBean extends CommonBean {

    private String polName;
    private String bulkFileName;
    private String acct;

    /**
     * Starts every field as "", so the getters return null only after a setter has been given
     * null.
     */
    public RsdPolBean() {
        this.polName = "";
        this.bulkFileName = "";
        this.acct = "";
    }

    /**
     * Get the RSD policy name.
     * 
     * @return RSD policy name.
     */
    public String getPolName() {
        return this.polName;
    }

    /**
     * Get the bulk file name.
     * 
     * @return the bulk file name.
     */
    public String getBulkFileName() {
        return this.bulkFileName;
    }

    /**
     * Get the acct.
     * 
     * @return the acct.
     */
    public String getAcct() {
        return this.acct;
    }

    /**
     * Set RSD policy name.
     * 
     * @param polName RSD policy name.
     */
    public void setPolName(String polName) {
        this.polName = polName;
    }

    /**
     * Set bulk file name.
     * 
     * @param bulkFileName bulk file name.
     */
    public void setBulkFileName(String bulkFileName) {
        this.bulkFileName = bulkFileName;
    }

    /**
     * Set acct.
     * 
     * @param acct acct.
     */
    public void setAcct(String acct) {
        this.acct = acct;
    }

    /**
     * Get the XML of this object.
     * 
     * @return XML.
     */
    public String beanToXML() {
        AdminXMLHandler axh = new AdminXMLHandler();
        // The XML parent tag is "RsdPolAsc", which differs from the class name.
        return axh.beanToXML(this, "RsdPolAsc");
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
