/*
 * Holds the inputs of a password change as strings, including a user logon, together with a
 * boolean required-field flag that the constructor sets to false. beanToXML and XMLToBean each
 * create a new AdminXMLHandler and pass this bean to it, using the root name ChgPswd.
 */
package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLHandler;

// store a password bean
public class ChgPswdBean extends CommonBean
{
	private String account;
	private String userLogon;
	private String oldPswd;
	private String newPswd1;
	/**
	 * newPswd1 and newPswd2 are stored separately, and no method here compares them with each
	 * other or with oldPswd.
	 */
	private String newPswd2;
	private String forceChg;
	private String passPhrase;
	/**
	 * Read and written only through the internal-prefixed accessors, outside the get/set pattern
	 * of the string fields.
	 */
	private boolean reqFlag;
	
	public ChgPswdBean( ) {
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
  
    public String getUserLogon( ) {
		return this.userLogon;
	}
	
	public void setUserLogon( String userLogon )  {
		this.userLogon= userLogon;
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
		// The root name ChgPswd differs from ChangePassword, which ChgPwdBean uses for the same
		// kind of data.
		return axh.beanToXML( this, "ChgPswd" );
	}
	
	public void XMLToBean( String xml ) {
		AdminXMLHandler axh = new AdminXMLHandler( );		
		axh.XMLToBean( xml, this );
	}
	
}
