/*
 * Holds one batch record as plain mutable fields: identifiers, creation date and time, size, a
 * combined flags string, and a separate string for each batch flag, protocol, conversion,
 * encryption, transmitter and transfer option. Nothing is parsed or checked. Each setter stores
 * its argument as given and each getter returns it. As a result, every field except count starts
 * as null, and count starts at zero, until it is set. Callers fill the bean field by field and
 * read it back the same way.
 */
package com.cybetra.ceuadmin.beans;

/**
 * Has no superclass beyond Object and no XML conversion methods, unlike the beans in this package
 * that extend CommonBean.
 */
public class BatchDataBean {
            
   /**
    * Op, file name and count are reached through internal-prefixed accessors, so these three fall
    * outside the get/set naming that the other fields follow.
    */
   private String op;
   private String fileName;     // file where batch came from
   /**
    * Primitive int, so it reads as zero rather than null before internalSetCount is called.
    */
   private int count;   
   private String mbxId;
   private String bNum;
   private String bId;
   private String orgId;
   private String crtDate;
   private String crtTime;
   private String bytes;
   /**
    * Kept as one string beside the individual flag fields below. Nothing ties them together, so
    * setting one never updates the others.
    */
   private String flags;
   
   //Batch Flags
   private String offline;
   /**
    * Like offline above, each flag field is a String rather than a boolean, so whatever text the
    * caller supplies, including null, is returned unchanged.
    */
   private String fDel;
   private String incomp;
   private String coll;
   private String online;
   private String reqOK;  
   private String extracted;
   private String multiX;
   private String progress;
   private String noXtract;
   private String noXmit;
   
   // Protocol
   private String FTP;
   private String async;
   private String bisync;
   
   // Conversion
   private String ASCII ;
   private String EBCDIC;   
   /**
    * Exposed as the property bin through getBin and setBin, not as binary, so code that looks the
    * value up by JavaBeans property name must use bin.
    */
   private String binary;
   
   // Encryption
   private String logB;
   private String SSL;
   private String bEncr;
   
   // Transmitter
   private String transBsc;
   
   // HTTP
   private String AS2;
   private String HTTP;
   private String SFTP;
   /**
    * bp and bpVerified are independent fields: setting bp does not change bpVerified.
    */
   private String bp;
   private String bpVerified;
   
  // Constructor 
   public BatchDataBean(){
   };
   

   // Data Fields Operation Field
   public String internalGetOp() {
      return op;
   }
   public void internalSetOp(String op){
      this.op = op;
   }   

   // Data Fields FIle Name 
   public String internalGetFileName() {
      return fileName;
   }
   public void internalSetFileName(String fileName){
      this.fileName = fileName;
   }   
   
   // Data Fields Count
   public int internalGetCount() {
      return count;
   }
   public void internalSetCount(int count){
      this.count = count;
   }   
   
   /**
    * Returns the combined flags string exactly as stored. It is not built from the individual flag
    * fields, which have their own getters below.
    */
   public String getFlags ( ) {
      return this.flags;
   }
   public void setFlags (String flags) {
      this.flags = flags;
   }   
   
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
   public void setBNum( String bNum){
      this.bNum = bNum;   
   }
   public String getBNum( ){
      return this.bNum;   
   }   
   
   public void setBId(String bId){
      this.bId = bId;
   }
   
   public String getOrgId( ){
      return this.orgId;
   }
   public void setOrgId(String orgId) {
      this.orgId = orgId;
   }
   
   public String getCrtDate( ){
      return this.crtDate;
   }   
   /**
    * Date and time are stored as two separate strings with no format check, so this setter neither
    * parses nor validates what it is given.
    */
   public void setCrtDate( String crtDate ){
      this.crtDate = crtDate;
   }

   public String getCrtTime( ){
      return this.crtTime;
   }   
   public void setCrtTime( String crtTime ){
      this.crtTime = crtTime;
   }

   public String getBytes( ){
      return this.bytes;
   }
   /**
    * Size is kept as a String, not a number, so no arithmetic or range check happens here. Callers
    * converting it must handle non-numeric text themselves.
    */
   public void setBytes( String bytes ){
      this.bytes = bytes;
   }
   
   // Batch Flags getters and setters
   public String getOffline( ){
      return this.offline;
   }   
   public void setOffline( String offline ){
      this.offline = offline;
   }

   public String getFDel( ){
      return this.fDel;
   }
   public void setFDel( String fDel ){
      this.fDel = fDel;
   }

   public String getIncomp( ){
      return this.incomp;
   }      
   public void setIncomp( String incomp ){
      this.incomp = incomp;
   }      
   
   public String getColl( ){
      return this.coll;
   }   
   public void setColl( String coll ){
      this.coll = coll;
   }      
   
   public String getOnline( ){
      return this.online;
   }      
   public void setOnline( String online ){
      this.online = online;
   }      
   
   public String getReqOK( ){
      return this.reqOK;
   }      
   public void setReqOK( String reqOK ){
      this.reqOK = reqOK;
   }         
   
   public String getExtracted( ){
      return this.extracted;
   }         
   public void setExtracted( String extracted ) {
      this.extracted = extracted;
   }            
   
   public String getMultiX( ){
      return this.multiX;
   }            
   public void setMultiX( String multiX ){
      this.multiX = multiX;
   }               

   public String getProgress( ){
      return this.progress;
   }               
   public void setProgress( String progress ){
      this.progress = progress;
   }                  
   
   public String getNoXtract( ){
      return this.noXtract;
   }                  
   public void setNoXtract( String noXtract ){
      this.noXtract = noXtract;
   }         
   
   public String getNoXmit( ){
      return this.noXmit;
   }         
   public void setNoXmit( String noXmit ){
      this.noXmit = noXmit;
   }            

   // Protocol Getters and Setters
   public String getFTP( ){
      return this.FTP;
   }            
   public void setFTP( String FTP ){
      this.FTP = FTP;
   }               

   public String getAsync( ){
      return this.async;
   }      
   public void setAsync( String async ){
      this.async = async;
   }         

   public String getBisync( ){
      return this.bisync;
   }                        
   public void setBisync( String bisync ){
      this.bisync = bisync;
   }                           
   
   // Getters and Setters for Conversion Group
   public String getASCII( ){
      return this.ASCII;
   }                  
   /**
    * ASCII, EBCDIC and binary are separate strings, and setting one does not clear the others.
    */
   public void setASCII( String ASCII ){
      this.ASCII = ASCII;
   }      
   
   public String getEBCDIC( ){
      return this.EBCDIC;
   }      
   public void setEBCDIC( String EBCDIC ){
      this.EBCDIC = EBCDIC;
   }            
   
   public String getBin( ){
      return this.binary;
   }            
   public void setBin( String binary ){
     this.binary = binary;
   }                     
   
   //Encryption Flags 
   public String getLogB( ){
      return this.logB;
   }                     
   public void setLogB( String logB ){
     this.logB = logB;
   }                              

   public String getSSL( ){
      return this.SSL;
   }         
   public void setSSL( String SSL ){
      this.SSL = SSL;
   }               

   public String getBEncr( ){
      return this.bEncr;
   }               
   public void setBEncr( String bEncr ){
      this.bEncr = bEncr;
   }               
   
   public String getTransBsc( ){
      return this.transBsc;
   }               
   public void setTransBsc( String transBsc ){
      // transBsc is the only transmitter field and is stored without change.
      this.transBsc =transBsc;
   }
   
   
   // HTTP Variables 
   public String getAS2( ){
      return this.AS2;
   }            
   public void setAS2( String AS2 ){
      this.AS2 = AS2;
   }               

   public String getHTTP( ){
      return this.HTTP;
   }      
   public void setHTTP( String HTTP) {
      this.HTTP = HTTP;
   }         
   
   public String getSFTP( ){
      return this.SFTP;
   }                              
   
   public void setSFTP( String SFTP ){
      this.SFTP = SFTP;
   }            
  
   public String getBp( ){
      return this.bp;
   }      
   
    public void setBp( String bp ){
      this.bp = bp;
   }         
    
    public String getBpVerified (  ) {
        return this.bpVerified;
    }             
    
    public void setBpVerified( String bpVerified ) {
        this.bpVerified = bpVerified;
    }             
}
