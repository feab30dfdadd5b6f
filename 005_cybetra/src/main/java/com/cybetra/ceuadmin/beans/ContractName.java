package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLHandler;
import com.cybetra.ceuadmin.common.CommonAttributes;

/**
 * Holds a single contract name, where ContractListBean holds many. The name stays null until
 * setContractName is called.
 */
public class ContractName extends CommonBean 
	implements CommonAttributes {

	private String name;

	// Constructor
    /** Public Constructor */
    public ContractName(){
		super();
		this.name = null;
    }

    public void setContractName(String name){
		this.name = name;
    }

	public String getContractName(){
		return this.name;
	}


	/**
    * create XML document from this bean with type "ContractName".
    * @return XML document string of this bean
    */
	public String beanToXML() {
		AdminXMLHandler axh = new AdminXMLHandler();
		return (axh.beanToXML(this, "ContractName"));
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
