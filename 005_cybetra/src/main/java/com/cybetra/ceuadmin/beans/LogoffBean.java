package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLHandler;

import java.io.Serializable;

/**
 * Logoff request with no properties of its own beyond CommonBean.
 */
public class LogoffBean extends CommonBean implements Serializable {

    /**
     * Define the mapping of bean or bean's property to XML Element
     */
    public String beanToXML() {

        // The root tag "UserLogoff" selects the mapping in AdminXMLHandler.
        AdminXMLHandler axh = new AdminXMLHandler();
        return axh.beanToXML(this, "UserLogoff");
    }

    /**
     * Fills this bean from xml using the same handler.
     */
    public void XMLToBean(String xml) {

        AdminXMLHandler axh = new AdminXMLHandler();
        axh.XMLToBean(xml, this);
    }
}
