/*
 * Holds password-policy settings as strings, each setting paired with a flag string, plus two
 * internal booleans for request and saved state. Value fields start empty and flag fields start as
 * "N". Each flag getter turns a null or empty flag back into "N" before returning it. The bean is
 * turned into XML, or filled from XML, by an AdminXMLHandler under the element name "Policy".
 */
package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLHandler;

public class PolicyBean extends CommonBean{
	private String pswdDur="";
	/**
	 * Setters accept any string, including null or "", so the flag getters restore this "N"
	 * default.
	 */
	private String pswdDurFlg="N";
	private String cnLogonFail="";
	private String cnLogonFailFlg="N";
	private String noSvdPswd="";
	private String noSvdPswdFlg="N";
	private String minPswdLen="";
	private String maxPswdLen="";
	/**
	 * One flag covers both minPswdLen and maxPswdLen.
	 */
	private String pswdLenFlg="N";
	private String forceExpDate="";
	private String forceExpDateFlg="N";


	/**
	 * Set and read only through the internal accessors below, which do not use the get/set names
	 * of the policy fields.
	 */
	private boolean reqFieldFlag=false;
	private boolean savedFlag=false;	

	public String getPswdDur(){
		return pswdDur;		
	}

	public String getPswdDurFlg(){
		// A null or "" flag is replaced by "N" and stored, so later reads also see "N". Any other
		// value, such as " ", is returned as it is.
		if(pswdDurFlg==null||pswdDurFlg.length()<=0){
			pswdDurFlg="N";
		}
		return pswdDurFlg;
	}

	public String getCnLogonFail(){
		return cnLogonFail;
	}

	public String getCnLogonFailFlg(){
		if(cnLogonFailFlg==null||cnLogonFailFlg.length()<=0){
			cnLogonFailFlg="N";
		}
		return cnLogonFailFlg;
	}	

	public String getNoSvdPswd(){
		return noSvdPswd;
	}

	public String getNoSvdPswdFlg(){
		if(noSvdPswdFlg==null||noSvdPswdFlg.length()<=0){
			noSvdPswdFlg="N";
		}
		return noSvdPswdFlg;
	}

	public String getMinPswdLen(){
		return minPswdLen;
	}

	public String getMaxPswdLen(){
		return maxPswdLen;
	}

	public String getPswdLenFlg(){
		if(pswdLenFlg==null||pswdLenFlg.length()<=0){
			pswdLenFlg="N";
		}
		return pswdLenFlg;
	}	

	public String getForceExpDate(){
		return forceExpDate;
	}

	public String getForceExpDateFlg(){
		if(forceExpDateFlg==null||forceExpDateFlg.length()<=0){
			forceExpDateFlg="N";
		}
		return forceExpDateFlg;
	}


	public void setPswdDur(String pswdDur){
		this.pswdDur=pswdDur;
	}

	/**
	 * Not checked here: null or "" is kept until getPswdDurFlg normalizes it.
	 */
	public void setPswdDurFlg(String pswdDurFlg){
		this.pswdDurFlg=pswdDurFlg;
	}

	public void setCnLogonFail(String cnLogonFail){
		this.cnLogonFail=cnLogonFail;
	}

	public void setCnLogonFailFlg(String cnLogonFailFlg){
		this.cnLogonFailFlg=cnLogonFailFlg;
	}	

	public void setNoSvdPswd(String noSvdPswd){
		this.noSvdPswd=noSvdPswd;
	}

	public void setNoSvdPswdFlg(String noSvdPswdFlg){
		this.noSvdPswdFlg=noSvdPswdFlg;
	}

	public void setMinPswdLen(String minPswdLen){
		this.minPswdLen=minPswdLen;
	}

	public void setMaxPswdLen(String maxPswdLen){
		this.maxPswdLen=maxPswdLen;
	}

	public void setPswdLenFlg(String pswdLenFlg){
		this.pswdLenFlg=pswdLenFlg;
	}	

	public void setForceExpDate(String forceExpDate){
		this.forceExpDate=forceExpDate;
	}

	public void setForceExpDateFlg(String forceExpDateFlg){
		this.forceExpDateFlg=forceExpDateFlg;
	}

	public void internalSetReqFieldFlag(boolean reqFieldFlag) { this.reqFieldFlag = reqFieldFlag; }

	public boolean internalGetReqFieldFlag() { return reqFieldFlag; }

	public void internalSetSavedFlag(boolean savedFlag) { this.savedFlag = savedFlag; }

	public boolean internalGetSavedFlag() { return savedFlag; }
	

    /**
	 * Build an Admin XML String from this PolicyBean
	 * @return String - The XML representation of the Policy Bean
     */
    public String beanToXML() {

		// A new handler is made on each call, and "Policy" is passed as the XML element name.
		AdminXMLHandler axh = new AdminXMLHandler();
        return (axh.beanToXML(this,"Policy"));
    }

    /**
     * Build an PolicyBean from this Admin XML String.
	 * @param xml - The XML String to process
     */
    public void XMLToBean(String xml) {
		AdminXMLHandler axh = new AdminXMLHandler();			
		// Fills this same instance in place rather than returning a new bean.
		axh.XMLToBean(xml, this);
    }		


}
