/*
 * Holds one set of report values: contract, direction, from and to IDs, status, attempt number,
 * mailbox, MDN, payload and message fields, plus an integer count. Every field except count is a
 * String stored exactly as given, with no parsing, validation or conversion. Unlike the request
 * and reply beans, it extends no base class and has no XML conversion methods, so it is filled and
 * read only through its accessors.
 */
package com.cybetra.ceuadmin.beans;

public class AS2RptDataBean  {
    
    private String contract;             // id of the contract
    private String dir;                  // direction
    private String fId;                  // from id
    private String tId;                  // to id
    private String status;               // status
    private String atmp;                 // attempt number
    private String mbxId;                // mailbox id
    private String bId;
    private String MDNId;
    private String MDN;
    private String MDNNum;               // MDN number
    private String MDNCrtDate;           // MDN create date
    private String PLId;
    private String PLNum;                // Payload number
    private String msgId;                // message id
    private String crtDate;              // date msg was created
    private String bNum;
    private String rcvTime;              // receive time
    private String PLCrtDate;            // payload create date
    private String disp;                 // message disposition
    private String dispMod;
    /**
     * The only non-String field; it defaults to 0 and is reached through internalGetCount and
     * internalSetCount, which do not follow get/set naming, so JavaBeans introspection does not
     * report it as a property.
     */
    private int count;
    
    /**
     * The constructor sets nothing, so every String starts null; readers must handle null for any
     * field that was never set.
     */
    public AS2RptDataBean() {
    }
    
    
    // getters/setters/ internal accessors
    
    
    public int internalGetCount() {
        return count;
    }
    public void internalSetCount(int value) {
        count = value;
    }

    public String getContract() {
        return contract;
    }

    public void setContract(String value) {
        contract = value;
    }

    /**
     * Accessor names keep the field capitalisation, so fId is read through getFId and tId through
     * getTId; JavaBeans introspection reports these as FId and TId, and likewise keeps MDNId,
     * MDNNum, PLId, PLNum, BId and BNum unchanged, because a name whose first two letters are
     * upper case is not decapitalised.
     */
    public String getFId() {
        return fId;
    }

    public void setFId(String value) {
        fId = value;
    }

    public String getTId() {
        return tId;
    }

    public void setTId(String value) {
        tId = value;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String value) {
        dir = value;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String value) {
        status = value;
    }

    public String getAtmp() {
        return atmp;
    }

    public void setAtmp(String value) {
        atmp = value;
    }

    public String getMbxId() {
        return mbxId;
    }

    public void setMbxId(String value) {
        mbxId = value;
    }

    public String getBId() {
        return bId;
    }

    public void setBId(String value) {
        bId = value;
    }

    public String getMDNId() {
        return MDNId;
    }

    public void setMDNId(String value) {
        MDNId = value;
    }

    public String getMDN() {
        return MDN;
    }

    public void setMDN(String value) {
        MDN = value;
    }

    public String getMDNNum() {
        return MDNNum;
    }

    public void setMDNNum(String value) {
        MDNNum = value;
    }

    public String getPLId() {
        return PLId;
    }

    public void setPLId(String value) {
        PLId = value;
    }

    public String getPLNum() {
        return PLNum;
    }

    public void setPLNum(String value) {
        PLNum = value;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String value) {
        msgId = value;
    }

    public String getMDNCrtDate() {
        return MDNCrtDate;
    }

    public void setMDNCrtDate(String value) {
        MDNCrtDate = value;
    }

    /**
     * crtDate, MDNCrtDate and PLCrtDate are separate values kept in whatever format the caller
     * supplies; nothing here compares, parses or orders them.
     */
    public String getCrtDate() {
        return crtDate;
    }

    public void setCrtDate(String value) {
        crtDate = value;
    }

    public String getBNum() {
        return bNum;
    }

    public void setBNum(String value) {
        bNum = value;
    }

    public String getRcvTime() {
        return rcvTime;
    }

    public void setRcvTime(String value) {
        rcvTime = value;
    }

    public String getPLCrtDate() {
        return PLCrtDate;
    }

    public void setPLCrtDate(String value) {
        PLCrtDate = value;
    }

    public String getDisp() {
        return disp;
    }

    public void setDisp(String value) {
        disp = value;
    }

    public String getDispMod() {
        return dispMod;
    }

    public void setDispMod(String value) {
        dispMod = value;
    }
    
}
