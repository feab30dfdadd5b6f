/*
 * Holds a logon user ID and password and converts them to and from XML through AdminXMLHandler
 * under the root name UserLogon.
 */
package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLHandler;

import java.io.Serializable;

public class LogonBean extends CommonBean implements Serializable {

    /**
     * Both fields start as empty strings, so the getters return "" rather than null until a value
     * is set.
     */
    private String logonUserID = "";
    private String password = "";

    public String getLogonUserID() {
        return logonUserID;
    }

    public void setLogonUserID(String logonUserID) {
        this.logonUserID = logonUserID;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }


    /**
     * Define the mapping of bean or bean's property to XML Element
     */
    public String beanToXML() {

        AdminXMLHandler axh = new AdminXMLHandler();
        return axh.beanToXML(this, "UserLogon");
    }

    public void XMLToBean(String xml) {

        // Creates a new handler on each call to fill this bean from the XML.
        AdminXMLHandler axh = new AdminXMLHandler();
        axh.XMLToBean(xml, this);
    }
}
