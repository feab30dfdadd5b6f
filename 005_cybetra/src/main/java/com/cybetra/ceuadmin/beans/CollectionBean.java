package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLElement;
import com.cybetra.ceuadmin.common.AdminXMLHandler;

import java.util.Enumeration;

/**
 * Wraps an AdminXMLElement together with response, success and remote login values. It converts
 * itself to and from XML through AdminXMLHandler.
 */
public class CollectionBean extends CommonBean {

	/**
	 * Starts as a new empty element, so getElement returns null only after setElement(null).
	 */
	private AdminXMLElement element = new AdminXMLElement();
	private String type;

	/**
	 * The response and request strings start empty, while the success, remote and mailbox fields
	 * start null.
	 */
	private String responseMessage = "";
	private String responseType = "";
	private String initialRequest = "";

	private String successType;
	private String successMsg;
	private String successCnt;

	private String mailboxID;
	private String remoteUserID;
	private String remotePassword;

	
	// Constructor

    /** Public Constructor */
    public CollectionBean(){
		super();
    }



	// Getter and setter methods

	public AdminXMLElement getElement() {
		return element;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

	public String getResponseType() {
		return responseType;
	}

	public void setResponseType(String responseType) {
		this.responseType = responseType;
	}

	public String getInitialRequest() {
		return initialRequest;
	}

	public void setInitialRequest(String initialRequest) {
		this.initialRequest = initialRequest;
	}

	public void setElement(AdminXMLElement e) {
		element = e;
	}

	/**
    * Return the child elements of the wrapped XML element.
    * @return enumeration of the element's children
    */
	public Enumeration elementContents() {
		// Throws NullPointerException if setElement was given null.
		return element.getChildren();
	}

	public String getSuccessType() {
		return successType;
	}
  
	public void setSuccessType(String successType) {
		this.successType = successType;
	}
  
	public String getSuccessMsg() {
		return successMsg;
	}
  
	public void setSuccessMsg(String successMsg) {
		this.successMsg = successMsg;
	}
  
	public String getSuccessCnt() {
		return successCnt;
	}
  
	public void setSuccessCnt(String successCnt) {
		this.successCnt = successCnt;
	}



	public String getRemoteUserID() {
		return remoteUserID;
	}
  
	public void setRemoteUserID(String remoteUserID) {
		this.remoteUserID = remoteUserID;
	}

	public String getRemotePassword() {
		return remotePassword;
	}
  
	public void setRemotePassword(String remotePwd) {
		this.remotePassword = remotePwd;
	}

	// Not a Listed Attribute

	public void internalSetMailboxID(String mbxId) {
		// Under java.beans rules the internal names are not bean accessors, so mailboxID is not a
		// bean property.
		this.mailboxID = mbxId;
	}

	public String internalGetMailboxID() {
		return mailboxID;
	}




	// General Class Methods

	/**
    * create XML document from this bean.
    * @param type the type passed to the XML handler
    * @return XML document string of this bean.
    */
	public String beanToXML(String type) {
		// Each call creates a new handler; none is kept on the bean.
		AdminXMLHandler axh = new AdminXMLHandler();
		return (axh.beanToXML(this, type));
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
