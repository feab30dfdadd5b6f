/*
 * Wraps one data string and converts itself to and from XML through AdminXMLHandler under the
 * element name AS2MDNReply; XMLToBean fills this same instance rather than returning a new one.
 */
package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLHandler;

public class AS2MDNReplyBean extends CommonBean {
    
    private String data;
    
    public AS2MDNReplyBean() {
    }
    
    public String getData() {
        return data;
    }

    public void setData(String value) {
        data = value;
    }
    
    public String beanToXML() {
        
        AdminXMLHandler axh = new AdminXMLHandler();
        return (axh.beanToXML(this,"AS2MDNReply"));
    
    }
    
    public void XMLToBean(String xml) {
        
        AdminXMLHandler axh = new AdminXMLHandler();
        axh.XMLToBean(xml,this);
        
    }

}
