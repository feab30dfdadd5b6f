/*
 * Keeps an ordered Vector of port names without duplicates and converts the bean to and from XML
 * through AdminXMLHandler under the element name AS2PortList. Names are added one by one through
 * setPortName, and internalSetFirst moves one name to the front.
 */
package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLHandler;
import com.cybetra.ceuadmin.common.CommonAttributes;
import com.cybetra.ceuadmin.servlet.AdminLogger;

import java.util.Vector;

public class AS2PortList extends CommonBean implements CommonAttributes {


	private Vector contractList;
	
	 public AS2PortList() {
    	
    	contractList = new Vector();
    }
    
    public void setPortName( String name ) {

	    	AdminLogger.trace( "[AS2PortList.setPortName] setting name: " + name);
	    	if ( contractList == null ) {
	    		contractList = new Vector();
	    	}
    	
    		// make sure we don't add a dup of this value
    		for ( int i = 0 ; i < contractList.size() ; i++) {
    			// Linear scan comparing each stored element to name with equals; elements must be
    			// Strings or the cast fails. A null name never matches, so it is appended.
    			if ( ((String) contractList.elementAt(i)).equals(name)) {
    				return;
    			}
    		}
    	 contractList.add(name);
    }
    
    
    public void internalSetPorts(Vector ports ) {
    	contractList = ports;
    }
    
    
    /**
     * Rebuilds the list with name first and every other element in its old order, dropping copies
     * of name; for [a, b, c] and b the result is [b, a, c], and for x it is [x, a, b, c].
     */
    public void internalSetFirst(String name) {
    	
    	Vector result = new Vector();
    	result.add(name);
    	
    	if ( contractList == null ) {
    		contractList = new Vector();
    	}
    	
    	for( int i = 0 ; i < contractList.size() ; i++) {
    		if ( !((String)contractList.elementAt(i)).equals(name)) {
    			result.add(contractList.elementAt(i));
    		}
    	}
    	
    	contractList = result;
    	
    }

    public Vector internalGetPorts() {
    	return contractList;
    }
    public void removeAll() {
    	contractList.removeAllElements();
    }
   
    public Vector getPortName() {
    	return contractList;
    }
    
    
    public String beanToXML() {
        
        AdminXMLHandler axh = new AdminXMLHandler();
        return (axh.beanToXML(this,"AS2PortList"));
    
    }
    
    public void XMLToBean(String xml) {
        
        AdminXMLHandler axh = new AdminXMLHandler();
        axh.XMLToBean(xml,this);
        
    }
	
}
