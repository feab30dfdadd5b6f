/*
 * A plain data holder for status query and update parameters, with one private String field per
 * value and a matching getter and setter. It has no logic or validation, and no method reads or
 * changes any field other than its own. The combined fromDateTime and endDateTime strings and the
 * split year, month, day, hour and minute pieces (fyy..fm, toyy..tom) are separate fields that the
 * class never syncs. The same holds for each value and its matching "Flag" or "new" field. Any
 * caller that fills one form must fill the other itself.
 */
package com.cybetra.ceuadmin.beans;

/**
 * Does not extend CommonBean, so it has none of the header, role or paging fields the other beans
 * inherit.
 */
public class CmuStatusBean {

   // parm setting
   private String mbxId, bNum, bId, orgId, fromDateTime, endDateTime, offline, fDel,
         incomp, coll, online, reqOK, extracted, multiX, FTP, async, bisync, 
         ASCII, EBCDIC, binary, SSL, bEncr, AS2, HTTP, SFTP, bp, bpVerified, 
         fyy, fmm, fdd, fhh, fm, toyy, tomm, todd, tohh, tom, newMbxId, newBId,
         onlineFlag, multiXFlag, extractedFlag, reqOKFlag, fDelFlag, dataFormat,
         bpVerifiedFlag;
         
   /**
    * No field gets a default, so every getter returns null until its setter has been called.
    */
   public CmuStatusBean() { 
      super(); 
   } 

   // Getter and Setter methods for the split from/to date and time fields
   public String internalGetFyy() {
      // The "internal" prefix means JavaBeans introspection, which only treats get/set/is methods
      // as accessors, does not see these split date pieces as properties.
      return fyy;
   }
   
   public void internalSetFyy(String value) {
      // The value is stored as given, with no range or digit check and no padding, so "7" stays
      // "7" rather than becoming "07".
      fyy = value;
   }

   public String internalGetFmm() {
      return fmm;
   }
   
   public void internalSetFmm(String value) {
      fmm = value;
   }

   public String internalGetFdd() {
      return fdd;
   }
   
   public void internalSetFdd(String value) {
      fdd = value;
   }

   public String internalGetFhh() {
      return fhh;
   }
   
   public void internalSetFhh(String value) {
      fhh = value;
   }

   public String internalGetFm() {
      return fm;
   }
   
   public void internalSetFm(String value) {
      fm = value;
   }

   public String internalGetToyy() {
      // The to* pieces mirror the from* pieces for the end of the range, and they are just as
      // independent of endDateTime.
      return toyy;
   }
   
   public void internalSetToyy(String value) {
      toyy = value;
   }

   public String internalGetTomm() {
      return tomm;
   }
   
   public void internalSetTomm(String value) {
      tomm = value;
   }

   public String internalGetTodd() {
      return todd;
   }
   
   public void internalSetTodd(String value) {
      todd = value;
   }

   public String internalGetTohh() {
      return tohh;
   }
   
   public void internalSetTohh(String value) {
      tohh = value;
   }

   public String internalGetTom() {
      return tom;
   }
   
   public void internalSetTom(String value) {
      tom = value;
   }
   
   // Getter and Setter methods  
   public String getMbxId()   
   {   
      // mbxId and newMbxId are separate fields, and setting one leaves the other unchanged.
      return this.mbxId;   
   }
   
   public void setMbxId(String value) {   
      this.mbxId = value;   
   }   

   public String getBId() {
      return this.bId;
   }

   /**
    * bNum is stored apart from bId, and neither setter touches the other field.
    */
   public void setBNum(String value) {
      this.bNum = value;
   }

   public String getBNum() {
      return this.bNum;
   }
   
   public void setBId(String value) {
      this.bId = value;
   }
   
   public String getOrgId() {   
      return this.orgId;   
   }
    
   public void setOrgId(String value) {   
      this.orgId = value;   
   }

   public String getFromDateTime() {   
      // Nothing here builds this string from fyy, fmm, fdd, fhh and fm or splits it back into
      // them.
      return this.fromDateTime;   
   }
     
   public void setFromDateTime(String value) {   
      this.fromDateTime = value;   
   }

   public String getEndDateTime() {   
      return this.endDateTime;   
   }
     
   public void setEndDateTime(String value) {   
      this.endDateTime = value;   
   }

   public String getOffline() {   
      // offline, online, incomp, coll and the other status values are free strings, and none of
      // them excludes or sets another.
      return this.offline;
   }
    
   public void setOffline(String value) {   
      this.offline = value;   
   }

   public String getFDel() {   
      return this.fDel;   
   }
    
   public void setFDel(String value) {   
      this.fDel = value;   
   }
   
   public String getIncomp() {   
      return this.incomp;   
   }
    
   public void setIncomp(String value) {   
      this.incomp = value;   
   }
   
   public String getColl() {   
      return this.coll;   
   }
    
   public void setColl(String value) {   
      this.coll = value;   
   }
   
   public String getOnline() {   
      return this.online;   
   }
    
   public void setOnline(String value) {   
      this.online = value;   
   }
   
   public String getReqOK() {   
      return this.reqOK;   
   }
    
   public void setReqOK(String value) {   
      this.reqOK = value;   
   }
   
   public String getExtracted() {   
      return this.extracted;   
   }
    
   public void setExtracted(String value) {   
      this.extracted = value;   
   }
   
   public String getMultiX() {   
      return this.multiX;   
   }
    
   public void setMultiX(String value) {   
      this.multiX = value;   
   }
   
   public String getFTP() {   
      // With two leading capitals, JavaBeans introspection keeps the property name as "FTP" rather
      // than lowercasing it, and the same applies to ASCII, EBCDIC, SSL, AS2, HTTP and SFTP.
      return this.FTP;   
   }
    
   public void setFTP(String value) {   
      this.FTP = value;   
   }
   
   public String getAsync() {   
      return this.async;   
   }
    
   public void setAsync(String value) {   
      this.async = value;   
   }
   
   public String getBisync() {   
      return this.bisync;
   }
    
   public void setBisync(String value) {   
      this.bisync = value;   
   }
   
   public String getASCII() {   
      return this.ASCII;   
   }
    
   public void setASCII(String value) {   
      this.ASCII = value;   
   }

   public String getEBCDIC() {   
      return this.EBCDIC;   
   }
    
   public void setEBCDIC(String value) {   
      this.EBCDIC = value;   
   }
   
   public String getBin() {   
      // The accessor pair is named "Bin", but it reads and writes the field named binary.
      return this.binary;   
   }
    
   public void setBin(String value) {   
      this.binary = value;   
   }
   
   public String getSSL() {   
      return this.SSL;   
   }
    
   public void setSSL(String value) {   
      this.SSL = value;   
   }
   
   public String getBEncr() {   
      return this.bEncr;   
   }
    
   public void setBEncr(String value) {   
      this.bEncr = value;   
   }

   public String getAS2() {   
      return this.AS2;   
   }
    
   public void setAS2(String value) {   
      this.AS2 = value;   
   }
   
   public String getHTTP() {   
      return this.HTTP;   
   }
    
   public void setHTTP(String value) {   
      this.HTTP = value;   
   }

   public String getSFTP() {   
      return this.SFTP;   
   }
    
   public void setSFTP(String value) {   
      this.SFTP = value;   
   }
   
   public String getBp() {   
      return this.bp;   
   }
    
   public void setBp(String value) {   
      this.bp = value;   
   }
   
   public String getBpVerified() {   
      return this.bpVerified;   
   }
    
   public void setBpVerified(String value) {   
      this.bpVerified = value;   
   }
   
   
   public String getNewMbxId() {   
      // newBId is likewise stored apart from bId.
      return this.newMbxId;   
   }
    
   public void setNewMbxId(String value) {   
      this.newMbxId = value;   
   }
   
   public String getNewBId() {   
      return this.newBId;
   }
    
   public void setNewBId(String value) {   
      this.newBId = value;   
   }
   
   public String getOnlineFlag() {   
      // onlineFlag is independent of online, as is each other *Flag field of its base value.
      return this.onlineFlag;   
   }
    
   public void setOnlineFlag(String value) {   
      this.onlineFlag = value;   
   }
   
   public String getMultiXFlag() {   
      return this.multiXFlag;   
   }
    
   public void setMultiXFlag(String value) {   
      this.multiXFlag = value;   
   }
   
   public String getExtractedFlag() {   
      return this.extractedFlag;   
   }
    
   public void setExtractedFlag(String value) {   
      this.extractedFlag = value;   
   }
   
   public void setReqOKFlag(String value)
   { 
      this.reqOKFlag = value;
   } 

   public String getReqOKFlag() {   
      return this.reqOKFlag;   
   }
   
   public String getFDelFlag() {   
      return fDelFlag;   
   }
    
   public void setFDelFlag(String value) {   
      this.fDelFlag = value;   
   }
   
   public String getDataFormat() {   
      // dataFormat is not derived from the ASCII, EBCDIC or binary fields.
      return dataFormat;   
   }
    
   public void setDataFormat(String value) {   
      this.dataFormat = value;   
   }
   
   public String getBpVerifiedFlag() {   
      // Returns null until setBpVerifiedFlag is called, even when bpVerified has been set.
      return this.bpVerifiedFlag;
   }
    
   public void setBpVerifiedFlag(String value) {   
      this.bpVerifiedFlag = value;   
   }
   
}
