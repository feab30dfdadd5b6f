/*
 * Carries an MDN number and creation date as plain strings, with no parsing or validation, and
 * converts itself to and from XML through AdminXMLHandler under the element name AS2MDNRqst.
 */
package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLHandler;

public class AS2MDNRqstBean extends CommonBean {
   
    private String MDNNum;      //mdn num whose data the client wants
    private String MDNCrtDate;  //date when the mdn was created
    
    public AS2MDNRqstBean() {
    }
    
    public String getMDNNum() {
        return MDNNum;
    }

    public void setMDNNum(String value) {
        MDNNum = value;
    }

    public String getMDNCrtDate() {
        return MDNCrtDate;
    }

    public void setMDNCrtDate(String value) {
        MDNCrtDate = value;
    }
    
    public String beanToXML() {
        
        AdminXMLHandler axh = new AdminXMLHandler();
        return (axh.beanToXML(this,"AS2MDNRqst"));
    
    }
    
    /**
     * Fills this instance in place from the given XML, creating a new AdminXMLHandler on every
     * call.
     */
    public void XMLToBean(String xml) {
        
        AdminXMLHandler axh = new AdminXMLHandler();
        axh.XMLToBean(xml,this);
        
    }
    
}
