/*
 * Holds one report entry for a mailbox batch: identifiers, a status, a response type and message,
 * two error-number strings and a count. It has no superclass and no XML methods, and every field
 * is set and read directly with no conversion.
 */
package com.cybetra.ceuadmin.beans;

public class CmuReportBean {
            
   private String mbxId;
   private String orgId;
   private String bNum;
   private String bId;
   private String status;
   private String responseType;
   private String responseMessage;
   /**
    * The field names keep their mixed case, so the accessors are getCMUErrno and getAPIerrno.
    */
   private String CMUErrno;
   private String APIerrno;
   /**
    * An int, so it is zero until internalSetCount is called. The string fields start null because
    * the constructor assigns nothing.
    */
   private int count;
  
  // Constructor 
   public CmuReportBean(){
   };
   

   // Data Fields Count
   public int internalGetCount() {
	   return count;
   }
   public void internalSetCount(int count){
	   this.count = count;
   }   
   
   // Data Fields
   public String getMbxId( ){
      return this.mbxId;
   }
   public void setMbxId(String mbxId){
      this.mbxId = mbxId;   
   }
   
   public String getOrgId( ){
      return this.orgId;
   }
   public void setOrgId(String orgId) {
      this.orgId = orgId;
   }
	public String getBId( ){
		return this.bId;
	}   
	public void setBId( String bId ) {
	  this.bId = bId;
	}   
	public void setBNum( String bNum) {
	  this.bNum = bNum;   
	}
	public String getBNum( ){
	  return this.bNum;   
	}

	public String getStatus() {
		return this.status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getResponseType() {
		return this.responseType;
	}
	public void setResponseType(String responseType) {
		this.responseType = responseType;
	}

	public String getResponseMessage() {
		return responseMessage;
	}
	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}
	
	public String getCMUErrno() {
		return this.CMUErrno;
	}
	public void setCMUErrno(String CMUErrno) {
		this.CMUErrno = CMUErrno;   
	}

	public String getAPIerrno() {
		return this.APIerrno;
	}
	public void setAPIerrno(String APIerrno) {
		this.APIerrno = APIerrno;
	}
}
