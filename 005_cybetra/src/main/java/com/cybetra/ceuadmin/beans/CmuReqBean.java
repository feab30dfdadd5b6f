/*
 * Holds just a mailbox ID, a batch number and a batch ID as strings, all null until set, with no
 * constructor, conversion or XML handling.
 */
package com.cybetra.ceuadmin.beans;

public class CmuReqBean {
	
	   private String mbxId;
	   private String bNum;
	   private String bId;
	  
	   // Data Fields
	   public String getMbxId( ){
	      return this.mbxId;
	   }
	   public void setMbxId(String mbxId){
	      this.mbxId = mbxId;   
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
}
