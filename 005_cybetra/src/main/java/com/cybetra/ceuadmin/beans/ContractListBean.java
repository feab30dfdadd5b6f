package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLHandler;
import com.cybetra.ceuadmin.common.CommonAttributes;

import java.util.Vector;

public class ContractListBean extends CommonBean 
	implements CommonAttributes {


	private Vector contractList;

	// Constructor
    /** Public Constructor */
    public ContractListBean(){
		super();
		this.contractList = new Vector();
    }

    /**
     * Despite the name, each call appends to the list. Calling twice with the same name stores it
     * twice.
     */
    public void setContractName(String name){
		if(contractList == null)
			this.contractList = new Vector();
	
		contractList.add(name);
    }

	/**
	 * Returns the live Vector, so changes made by the caller show up in this bean.
	 */
	public Vector getContractName(){
		return contractList;
	}

	/**
    * create XML document from this bean with type "AS2ContractList".
    * @return XML document string of this bean
    */
	public String beanToXML() {
		AdminXMLHandler axh = new AdminXMLHandler();
		return (axh.beanToXML(this, "AS2ContractList"));
	}
  
	/**
    * create this bean from XML document.
    * @param xmlDoc XML document string to be used to create this bean.
    */
	public void XMLToBean(String xmlDoc) {
		AdminXMLHandler axh = new AdminXMLHandler();
		axh.XMLToBean(xmlDoc, this);
	}


	
	
}
