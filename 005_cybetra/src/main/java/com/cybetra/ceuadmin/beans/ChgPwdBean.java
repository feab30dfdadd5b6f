/*
 * Has the same shape as ChgPswdBean without the user logon field: password-change inputs kept as
 * strings, starting null, plus a required-field flag that the constructor sets to false.
 * Serialisation goes through a new AdminXMLHandler on each call, under the root name
 * ChangePassword rather than ChgPswd.
 */
package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLHandler;

// store a password bean
public class ChgPwdBean extends CommonBean
{
	private String account;
	private String oldPswd;
	/**
	 * Both new-password entries are kept as given. No method here checks that they match or that
	 * they differ from oldPswd.
	 */
	private String newPswd1;
	private String newPswd2;
	private String forceChg;
	private String passPhrase;
	/**
	 * Read and written only through internalGetReqFlag and internalSetReqFlag.
	 */
	private boolean  reqFlag;
	
	public ChgPwdBean( ) {
		this.reqFlag = false;
	}
	
	public void internalSetReqFlag( boolean reqFlag ) {
		this.reqFlag = reqFlag;	
	}
	
	public boolean internalGetReqFlag( )  {
		return this.reqFlag;
	}
	
	public String getAccount( ) {
		return this.account;
	}
	
	public void setAccount( String account )  {
		this.account = account;
	}
  
	public String getPassPhrase( ) {
		return this.passPhrase;
	}
	
	public void setPassPhrase( String passPhrase )  {
		this.passPhrase = passPhrase;
	}

	public String getOldPswd( ) {
		return this.oldPswd;
	}
	
	public void setOldPswd( String oldPswd )  {
		this.oldPswd = oldPswd;
	}
	
	public String getNewPswd1( ) {
		return this.newPswd1;
	}
	
	public void setNewPswd1( String newPswd1 )  {
		this.newPswd1 = newPswd1;
	}

	public String getNewPswd2( ) {
		return this.newPswd2;
	}
	
	public void setNewPswd2( String newPswd2 )  {
		this.newPswd2 = newPswd2;
	}

	public String getForceChg( ) {
		return this.forceChg;
	}
	
	public void setForceChg( String forceChg )  {
		this.forceChg = forceChg;
	}
	
	public String beanToXML( ) {
		AdminXMLHandler axh = new AdminXMLHandler( );
		return axh.beanToXML( this, "ChangePassword" );
	}
	
	public void XMLToBean( String xml ) {
		AdminXMLHandler axh = new AdminXMLHandler( );		
		axh.XMLToBean( xml, this );
	}
}
