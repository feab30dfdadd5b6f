/*
 * Holds a single port name, null until set, and converts itself to and from XML through
 * AdminXMLHandler under the element name AS2Port; the accessors are named setAS2Port and
 * getAS2Port rather than after the field.
 */
package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLHandler;
import com.cybetra.ceuadmin.common.CommonAttributes;

public class AS2Port extends  CommonBean  implements CommonAttributes {
	
	// this is a simple string wrapper
	private String name = null;
	
	public AS2Port() {
		
	}
	
	public void setAS2Port(String n) {
		name = n;
	}
	
	public String getAS2Port() {
		return name;
	}
	
	 public String beanToXML() {
        
        AdminXMLHandler axh = new AdminXMLHandler();
        return (axh.beanToXML(this,"AS2Port"));
    	
	    }
	    
	    public void XMLToBean(String xml) {
	        
	        AdminXMLHandler axh = new AdminXMLHandler();
	        axh.XMLToBean(xml,this);
	        
	    }

}
