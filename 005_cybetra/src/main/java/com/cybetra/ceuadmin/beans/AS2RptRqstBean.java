/*
 * Carries the filters of a report request (contract, from and to IDs, direction, a date-time
 * range, status and a delimiter) and converts itself to and from XML through AdminXMLHandler under
 * the element name AS2RptRqst. Besides fromDateTime and toDateTime it keeps ten more strings, fyy
 * through tom, reached only through internal-prefixed accessors. Nothing in the class derives one
 * group from the other, so the two groups hold whatever was set on each.
 */
package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLHandler;

public class AS2RptRqstBean extends CommonBean {
   
    private String contract;
    private String fId;
    private String tId;
    private String dir;
    private String fromDateTime;
    private String toDateTime;
    private String status;
    private String delimiter;
    /**
     * The fields fyy through tom use internalGet and internalSet accessors, which do not follow
     * get/set naming, so JavaBeans introspection does not report them as properties, unlike the
     * fields with get/set pairs.
     */
    private String fyy;
    private String fmm;
    private String fdd;
    private String fhh;
    private String fm;
    private String toyy;
    private String tomm;
    private String todd;
    private String tohh;
    private String tom;
    
    public AS2RptRqstBean() {
    }
    
    
    // internal accessors
    
    public String internalGetFyy() {
        return fyy;
    }
    
    public void internalSetFyy(String value) {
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
    
    
    // inheritable accessors
    
    public String getContract() {
        return contract;
    }
    
    public void setContract(String value) {
        contract = value;
    }
    
    /**
     * getFId and getTId are reported by JavaBeans introspection as properties FId and TId, because
     * names starting with two upper-case letters are not decapitalised.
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
    
    public String getFromDateTime() {
        return fromDateTime;
    }
    
    public void setFromDateTime(String value) {
        fromDateTime = value;
    }
    
    public String getToDateTime() {
        return toDateTime;
    }
    
    public void setToDateTime(String value) {
        toDateTime = value;
    }
    
    public String getStatus() {
        return status;
    }
    
    public void setStatus(String value) {
        status = value;
    }
    
    /**
     * The delimiter is stored as given; this class never splits or joins anything with it.
     */
    public String getDelimiter() {
        return delimiter;
    }
    
    public void setDelimiter(String value) {
        delimiter = value;
    }

    public String beanToXML() {
        
        AdminXMLHandler axh = new AdminXMLHandler();
        return (axh.beanToXML(this,"AS2RptRqst"));
    
    }
    
    /**
     * Fills this instance in place from the XML rather than returning a new bean.
     */
    public void XMLToBean(String xml) {
        
        AdminXMLHandler axh = new AdminXMLHandler();
        axh.XMLToBean(xml,this);
        
    }


}
