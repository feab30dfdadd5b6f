/*
 * Collects contract names in a Vector and converts the bean to and from XML through
 * AdminXMLHandler under the element name AS2ContractList. Names arrive one at a time through
 * setContractName or as a whole Vector through internalSetContracts, and both getters return that
 * same Vector.
 */
package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLHandler;
import com.cybetra.ceuadmin.common.CommonAttributes;

import java.util.Vector;

public class AS2ContractList extends CommonBean implements CommonAttributes {


	private Vector contractList;
	
	 public AS2ContractList() {
    	
    	contractList = new Vector();
    }
    
    /**
     * Appends without checking for duplicates, so calling it twice with the same name stores it
     * twice; a null list is recreated first.
     */
    public void setContractName( String name ) {
    	
    	if ( contractList == null ) {
    		contractList = new Vector();
    	}
    	contractList.add(name);
    }
    
    /**
     * Stores the caller's Vector itself, so later changes on either side are shared; after a null
     * argument, removeAll has no list until setContractName recreates one.
     */
    public void internalSetContracts(Vector contracts ) {
    	contractList = contracts;
    }
    public Vector internalGetContracts() {
    	return contractList;
    }
    public void removeAll() {
    	contractList.removeAllElements();
    }
   
    public Vector getContractName() {
    	return contractList;
    }
    
    
    public String beanToXML() {
        
        AdminXMLHandler axh = new AdminXMLHandler();
        return (axh.beanToXML(this,"AS2ContractList"));
    
    }
    
    public void XMLToBean(String xml) {
        
        AdminXMLHandler axh = new AdminXMLHandler();
        axh.XMLToBean(xml,this);
        
    }
	
}
