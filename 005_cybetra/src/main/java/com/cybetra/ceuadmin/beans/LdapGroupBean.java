/*
 * Holds an LDAP group as a list of name/value pairs, kept as a Vector of NameValueBean and as an
 * AdminXMLElement tree for XML. setLdapAccessDefList parses a tree into the Vector, and
 * getLdapAccessDefList rebuilds the tree from it. AdminXMLHandler converts the whole bean under
 * the root name LDAPGROUP.
 */
package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLElement;
import com.cybetra.ceuadmin.common.AdminXMLHandler;

import java.util.Iterator;
import java.util.Vector;

public class LdapGroupBean extends CommonBean{
	
	private AdminXMLElement  ldapAccessDefName;
	private String ldapAccessGroupName;
	private String digest;
	private Vector names;
	private Iterator iter;
	private String verStamp;
	private String correlator;
	private boolean reqFlag=false;
	private String savedName;

	public LdapGroupBean() {
		this.names = new Vector();
		this.ldapAccessDefName = new AdminXMLElement();
	}
	public String getVerStamp() {
		return this.verStamp;
	}

	public void setVerStamp(String value) {
		this.verStamp = value;
	}
	public String getCorrelator() {
		return this.correlator;
	}
	public void setCorrelator(String value) {
		this.correlator = value;
	}

	public AdminXMLElement getLdapAccessDefList() {
		// Each pair becomes a child whose item name is the pair's name and whose item value is its
		// value, rather than the name and value attributes LdapAccessBean uses. For example, the
		// pair (grpA, on) gives a child named grpA with the value on.
		this.ldapAccessDefName =  new AdminXMLElement();
		Iterator iter = this.names.iterator();
		while (iter.hasNext()) {
			NameValueBean bean = (NameValueBean)iter.next();
			AdminXMLElement item =new AdminXMLElement();
			String n = bean.getName();
			String v = bean.getValue();
			item.setItemName(n);
			item.setItemValue(v);
			this.ldapAccessDefName.addChild(item);
		}
		return this.ldapAccessDefName;
	}
	public void internalSetReqFlag(boolean value){
		this.reqFlag = value;
	}
	public boolean internalGetReqFlag(){
		return this.reqFlag;
	}
	public void setLdapAccessDefList(AdminXMLElement value) {
		// The tree is stored first because internalSetGroupVector reads the field. The parsed
		// pairs are then appended to names without clearing it.
		this.ldapAccessDefName = value;
		internalSetGroupVector();
	}
	public String internalGetSavedName() {
		return this.savedName;
	}
	public void internalSetSavedName(String value) {
		this.savedName = value;
	}

	public Vector internalGetNames(){
		return this.names;
	}
	public void internalSetNames(Vector value){
		this.names = value;
	}
	public AdminXMLElement internalGetGroup(){
		return this.ldapAccessDefName;
	}

	/**
	 * Builds one NameValueBean per child from its item name and item value. An empty tree leaves
	 * names unchanged.
	 */
	public void internalSetGroupVector(){
	    Vector v = this.ldapAccessDefName.getElements();
	    if (!v.isEmpty()){
	       Iterator iter = v.iterator();
	       while (iter.hasNext()){
	           AdminXMLElement x2 = (AdminXMLElement)iter.next();
			   String name = x2.getItemName();
			   String value = x2.getItemValue();
			   NameValueBean nb = new NameValueBean(name, value);
			   this.names.add(nb);
	       }
	    }
	}
	/**
	 * Returns a new iterator over names on each call.
	 */
	public Iterator internalGetIter(){
		return this.names.iterator();
	}

	public String beanToXML() {
		AdminXMLHandler axh = new AdminXMLHandler();
		return axh.beanToXML(this, "LDAPGROUP");
	}

	public void XMLToBean(String xml) {
		AdminXMLHandler axh = new AdminXMLHandler();
		axh.XMLToBean(xml, this);
	}

}
