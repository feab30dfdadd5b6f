/*
 * Has no fields of its own and only converts itself to and from XML through AdminXMLHandler under
 * the element name AS2ContractIdList.
 */
package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLHandler;

public class AS2IdListBean extends CommonBean {
    
        
    public String beanToXML() {
        
        AdminXMLHandler axh = new AdminXMLHandler();
        return (axh.beanToXML(this,"AS2ContractIdList"));
    
    }
    
    public void XMLToBean(String xml) {
        
        AdminXMLHandler axh = new AdminXMLHandler();
        axh.XMLToBean(xml,this);
        
    }

}
