package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLElement;
import com.cybetra.ceuadmin.common.AdminXMLHandler;
import com.cybetra.ceuadmin.servlet.AdminLogger;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * This bean represents the RSD object.  This acts as a datastore for RSD info.
 */
public class RsdBean extends CommonBean implements Serializable {
	/**
	 * Most string fields start as "" so that the getters return an empty string rather than null
	 * before anything is set.
	 */
	private String password = "";
	private String confirmPassword;
	private String protocol = "";
	private String type = "";
	private String comment;
	private String encPassphrase;
	private String firstName = "";
	private String lastName = "";
	private String emailAddress = "";
	private String companyName = "";
	private String telephone = "";
	private String altRouting = "";
	private String altSeqNumber = "";
	private String currAltSeqNumber = "";	//the current altseqnumber
	private String template = "";
	private String saveAsTemplate = "";
	private Object remote = null;
	private boolean altData = false;
	private boolean altSave = false;
	private boolean reqFieldFlag = false;
	private boolean passEncryptFlag;
	private	String	externalAuth;
	private	String	distinguishedName;
	private String preferredSource;
	private	String	externalAuthResource;
	
	/**
	 * Sets the remaining string fields to "" and leaves the encryption flag off, matching the
	 * field defaults above.
	 */
	public RsdBean() {
		super();
		this.confirmPassword = "";
		this.passEncryptFlag = false;
		this.comment = "";
		this.encPassphrase = "";
		this.externalAuth = "";
		this.distinguishedName = "";
		this.preferredSource = "";
		this.externalAuthResource = "";
	}

	public String getPassword() {
		// Trims the stored password in place, so the field keeps the trimmed value after the first
		// read.
		if (this.password != null && this.password.length()>0) {
			this.password = this.password.trim();
		}
		return this.password;
	}

	public void setPassword(String string) {
		this.password = string;
	}

	/**
	 * return the comment with carriage returns replaced by ~~
	 * @return
	 */
	public String getComment() {

		String lcomment = "";
		//convert carriage returns to ~~
		if (this.comment != null) {
			AdminLogger.trace("About to insert carriage returns to comment");
			StringTokenizer stk = new StringTokenizer(this.comment, "\n\r");
			while(stk.hasMoreTokens()) {
				String temp = stk.nextToken();
				if (temp != null) { temp = temp.trim(); }
				if (temp != null && temp.length() > 0) { lcomment += temp + "~~"; }
			}
			AdminLogger.trace("lcomment: " + lcomment);
		}
		// Truncate if necessary
		if (lcomment.length() > 1024) { lcomment = lcomment.substring(0, 1024); }
		return lcomment.trim();
	}

	/**
	 *  return the comment with ~~ converted to carriage returns
	 */
	public String internalGetComment() {
	
		String lcomment = "";
		int index = 0;
	
		//convert ~~ to carriage returns for display only
		if (	(this.comment != null) 						&&
				(this.comment.indexOf("~~") >= 0) 	&&
				(this.comment != null)) {
	
			lcomment = this.comment;
			String display = "";
			// Each segment ending in "~~" becomes that segment plus "\r\n", and the result is
			// returned without changing the field; for example "a~~b~~" becomes "a\r\nb\r\n".
			while (lcomment != null && lcomment.indexOf("~~") >= 0 && lcomment.length() > 0) {
				display += lcomment.substring(0, lcomment.indexOf("~~")) + "\r\n";
				lcomment =  lcomment.substring(lcomment.indexOf("~~")+"~~".length());
			}
			return display + lcomment;
		}
	
		return this.comment;
	}
	
	/**
	 * Stores the display form, with "~~" turned into "\r\n"; internalSetComment stores the value
	 * unchanged.
	 */
	public void setComment(String string) {

		this.comment = string;
		String lcomment = "";
		int index = 0;

		//convert ~~ to carriage returns for display only
		if (	(this.comment != null) 						&&
				(this.comment != null)) {

			AdminLogger.trace("About to insert carriage returns to comment");
			lcomment = this.comment;
			this.comment = "";
			// Same conversion as internalGetComment; for example "x~~y~~" is stored as
			// "x\r\ny\r\n".
			while (lcomment != null && lcomment.indexOf("~~") >= 0 && lcomment.length() > 0) {
				this.comment += lcomment.substring(0, lcomment.indexOf("~~")) + "\r\n";
				lcomment =  lcomment.substring(lcomment.indexOf("~~")+"~~".length());
			}
			this.comment += lcomment;
		}
	}

	/**
	 * Stores the comment exactly as given, with no "~~" conversion.
	 */
	public void internalSetComment(String string) {
		this.comment = string;
	}

	/**
	 * @return - passphrase
	 */
	public String getEncPassphrase() {
		return this.encPassphrase;
	}

	/**
		 * @param string - passphrase
		 */
	public void setEncPassphrase(String string) {
			this.encPassphrase = string;
	}



	public String getProtocol() {
		// normalize known protocol names
		if (protocol != null && protocol.equalsIgnoreCase("ftp")) { return "ftp"; }
		else if (protocol != null && protocol.equalsIgnoreCase("bisync")) { return "bisync"; }
		else if (protocol != null && protocol.equalsIgnoreCase("Async")) { return "ZMODEM"; }
		return this.protocol;
	}

	public void setProtocol(String string) {
		this.protocol = string;
	}

	public String internalGetFirstName() {
		return this.firstName;
	}

	public void setFirstName(String string) {
		this.firstName = string;
	}

	public String internalGetLastName() {
		return this.lastName;
	}

	public void setLastName(String string) {
		this.lastName = string;
	}

	public String internalGetEmailAddress() {
		return this.emailAddress;
	}

	public void setEmailAddress(String string) {
		this.emailAddress = string;
	}

	public String internalGetCompanyName() {
		return this.companyName;
	}

	public void setCompanyName(String string) {
		this.companyName = string;
        // Traces the value that was just stored.
        AdminLogger.trace("Setting CompanyName: " + this.companyName);

	}

	public String internalGetTelephone() {
		return this.telephone;
	}

	public void setTelephone(String string) {
		this.telephone = string;
	}

	public void internalSetReqFieldFlag(boolean b) {
		this.reqFieldFlag = b;
	}

	public boolean internalGetReqFieldFlag() {
		return this.reqFieldFlag;
	}

	public void internalSetConfirmPassword(String string) {
		this.confirmPassword = string;
	}

	public String internalGetConfirmPassword() {
		return this.confirmPassword;
	}

	public void internalSetPassEncryptFlag(boolean b) {
		this.passEncryptFlag = b;
	}

	public boolean internalGetPassEncryptFlag() {
		return this.passEncryptFlag;
	}


	
	/**
	 * Returns an xml representation of this bean
	 */
	public String beanToXML(Object obj) {
		// This bean always comes first in the array; a non-null extra object is serialized second,
		// under the "RSD" root.
		Object objs[] = null;
		if (obj==null) {
			objs = new Object[1];
			objs[0] = (Object)this;
		} else {
			objs = new Object[2];
			objs[0] = (Object)this;
			objs[1] = obj;
		}

		AdminXMLHandler axh = new AdminXMLHandler();	
		return axh.beanToXML(objs, "RSD");
	}

	/**
	 * Serializes this bean alone.
	 */
	public String beanToXML() {
		return this.beanToXML(null);
	}

	public void XMLToBean(String xml) {
		AdminXMLHandler axh = new AdminXMLHandler();
		// Fills this bean's fields from the given XML.
		axh.XMLToBean(xml, this);
	}

	public void internalSetType(String type) {
		this.type = type;
	}

	public String internalGetType() {
		return this.type;
	}

	/**
	 * Sets the alternate route for this rsd record
	 * @param routing
	 */
	public void setAltRouting(String routing) {
		this.altRouting = routing;
	}

	/**
	 * Gets the alternate route for this rsd record
	 * @return
	 */	
	public String internalGetAltRouting() {
		return this.altRouting;
	}

	/**
	 * Gets the saveAsTemplate value
	 * @return
	 */
	public String internalGetSaveAsTemplate() {
		return this.saveAsTemplate;
	}

	/**
	 * Sets the save as template string
	 * @param string
	 */
	public void setSaveAsTemplate(String string) {
		this.saveAsTemplate = string;
	} 



	/**
	 * sets the name of the template
	 * @param tval
	 */
	public void setTemplate(String tval) {
		this.template = tval;
	}

	public String internalGetTemplate() {
		return this.template;
	}


	/**
	 * sets the alternate sequence number
	 * @param sval
	 */
	public void setAltSeqNumber(String sval) {
		this.altSeqNumber = sval;
	}

	/**
	 * gets the alternate sequence number
	 * @return
	 */
	public String getAltSeqNumber() {
		return this.altSeqNumber;
	}

	/**
	 * sets the current alternate sequence number
	 * @param sval
	 */
	public void internalSetCurrAltSeqNumber(String sval) {
		this.currAltSeqNumber = sval;
	}

	/**
	 * gets the current alternate sequence number
	 * @return
	 */
	public String internalGetCurrAltSeqNumber() {
		return this.currAltSeqNumber;
	}






	/**
	 * sets the altData flag
	 * @param bval
	 */
	public void internalSetAltData(boolean bval) {
		altData = bval;
	}

	/**
	 * gets the altData flag
	 * @return
	 */
	public boolean internalGetAltData() {
		return this.altData;
	}

	public void internalSetAltSave(boolean bval) {
		altSave = bval;
	}

	public boolean internalGetAltSave() {
		return altSave;
	}

	public void setRemote(Object remote) {
		this.remote = remote;
	}

	/**
	 * @return Returns the externalAuth.
	 */
	public String getExternalAuth() {
		return this.externalAuth;
	}
	/**
	 * @param externalAuth The externalAuth to set.
	 */
	public void setExternalAuth(String externalAuth) {
		this.externalAuth = externalAuth;
	}
		/**
	 * @return Returns the distinguishedName.
	 */
	public String getDistinguishedName() {
		return this.distinguishedName;
	}
	/**
	 * @param distinguishedName The distinguishedName to set.
	 */
	public void setDistinguishedName(String distinguishedName) {
		this.distinguishedName = distinguishedName;
	}

	/**
	 * @return Returns the externalAuthResource.
	 */
	public String getExternalAuthResource() {
		return this.externalAuthResource;
	}
	/**
	 * @param externalAuthResource The externalAuthResource to set.
	 */
	public void setExternalAuthResource(String externalAuthResource) {
		this.externalAuthResource = externalAuthResource;
	}
	
	/**
	 * Returns the remote bean after passing this bean's protocol on to it
	 * @return
	 */
	public Object internalGetRemote() {
		// Passes the raw stored protocol, not the normalized value from getProtocol, to the remote
		// bean. Remote objects of any other type are returned untouched, and null is returned when
		// none is set.
		if (remote != null && remote instanceof RsdAsyncBean) {
			RsdAsyncBean raBean = ((RsdAsyncBean)remote);
			raBean.setProtocol(this.protocol);
		} else if (remote != null && remote instanceof RsdFtpBean) {
			RsdFtpBean rfBean = ((RsdFtpBean)remote);
			rfBean.setProtocol(this.protocol);
		} else if (remote != null && remote instanceof RsdBisyncBean) {
			RsdBisyncBean rbBean = ((RsdBisyncBean)remote);
			rbBean.setProtocol(this.protocol);
		} else if (remote != null && remote instanceof RsdBpBean) {
			RsdBpBean rfBean = ((RsdBpBean)remote);
			rfBean.setProtocol(this.protocol);
		}
		return remote;
	}

	/**
	 * Return an account information XML element representing the account
	 * info for this RsdBean... The account info elements are optional, so
	 * if all the values are null an empty AccountInfo element will not be returned
	 * @return AdminXMLElement The account element to add as a child to the Account element
	 */
	public AdminXMLElement getAccountInfo() {
		AdminXMLElement accountName = null;
		AdminXMLElement	fName = null;
		AdminXMLElement	lName = null;
		AdminXMLElement	email = null;
		AdminXMLElement	company = null;
		AdminXMLElement	telephone = null;
		AdminXMLElement	account = null;
		
		// The account name is taken from the header file name, not from a field of this class.
		if (this.getHdrFileName() != null && this.getHdrFileName().length() > 0) {
			accountName = new AdminXMLElement();
			accountName.setItemName("AccountName");
			accountName.setItemValue(this.getHdrFileName());
		}
		
		if (this.firstName != null && this.firstName.length() > 0) {
			fName = new AdminXMLElement();
			fName.setItemName("FirstName");
			fName.setItemValue(this.firstName);
		}
	
		if (this.lastName != null && this.lastName.length() > 0) {
			lName = new AdminXMLElement();
			lName.setItemName("LastName");
			lName.setItemValue(this.lastName);
		}
	
		if (this.emailAddress != null && this.emailAddress.length() > 0) {
			email = new AdminXMLElement();
			email.setItemName("EmailAddress");
			email.setItemValue(this.emailAddress);
		}
	
		if (this.companyName != null && this.companyName.length() > 0) {
			company = new AdminXMLElement();		
			company.setItemName("CompanyName");
			company.setItemValue(this.companyName);
		}
	
		if (this.telephone != null && this.telephone.length() > 0) {
			telephone = new AdminXMLElement();
			telephone.setItemName("Telephone");
			telephone.setItemValue(this.telephone);
		}
		// Returns null instead of an empty AccountInfo element when every value is null or empty.
		if (accountName != null || fName != null || lName != null || email != null || company != null || telephone != null) {
			account = new AdminXMLElement();
			account.setItemName("AccountInfo");
			// Children are always added in this order, and empty values are skipped.
			if (accountName != null) { account.addChild(accountName); }
			if (fName != null) { account.addChild(fName); }
			if (lName != null) { account.addChild(lName); }
			if (email != null) { account.addChild(email); }
			if (company != null) { account.addChild(company); }
			if (telephone != null) { account.addChild(telephone); }			
		}
		return account;
	}

}
