/*
 * Collects the filter values of a batch list request as Strings: mailbox, batch and organization
 * identifiers, a from/end range, and one field per batch state or transfer option. Each public
 * pair is a plain accessor. beanToXML passes the bean to AdminXMLHandler under the root name
 * CmulistRequest. The class defines no XMLToBean of its own.
 */
package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLHandler;

public class ListBatchBean extends CommonBean {

	/**
	 * Identifiers used to narrow the list, kept exactly as set with no parsing.
	 */
	private String mbxId;
	private String bNum;
	private String bId;
	private String orgId;
	private String fromDateTime;
	private String endDateTime;
	/**
	 * Per-state flag values, each an opaque String with no default, so an unset flag stays null.
	 */
	private String offline;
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
	/**
	 * Under JavaBeans naming, accessors whose names begin with two capitals, such as getFTP,
	 * getASCII and getSSL, give properties that keep their case: FTP, not fTP.
	 */
	private String FTP;
	private String async;
	private String bisync;
	private String ASCII;
	private String EBCDIC;
	private String binary;
	private String logB;
	private String SSL;
	private String bEncr;
	private String transBsc;
	private String AS2;
	private String HTTP;
	private String SFTP;
	private String bp;
	private String bpVerified;

	/**
	 * Two groups of parts, one for the start and one for the end of the range, kept separate from
	 * fromDateTime and endDateTime. Nothing in this class derives one form from the other, so
	 * filling only the parts leaves the two whole-value fields null.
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

	/**
	 * The parts use internal-prefixed accessors, which are not JavaBeans getters or setters by
	 * name, unlike fromDateTime and endDateTime.
	 */
	public String internalGetFyy() {
		return fyy;
	}

	public void internalSetFyy(String value) {
		this.fyy = value;
	}

	public String internalGetFmm() {
		return fmm;
	}

	public void internalSetFmm(String value) {
		this.fmm = value;
	}

	public String internalGetFdd() {
		return fdd;
	}

	public void internalSetFdd(String value) {
		this.fdd = value;
	}

	public String internalGetFhh() {
		return fhh;
	}

	public void internalSetFhh(String value) {
		this.fhh = value;
	}

	public String internalGetFm() {
		return fm;
	}

	public void internalSetFm(String value) {
		this.fm = value;
	}

	public String internalGetToyy() {
		return this.toyy;
	}

	public void internalSetToyy(String value) {
		this.toyy = value;
	}

	public String internalGetTomm() {
		return this.tomm;
	}

	public void internalSetTomm(String value) {
		this.tomm = value;
	}

	public String internalGetTodd() {
		return this.todd;
	}

	public void internalSetTodd(String value) {
		this.todd = value;
	}

	public String internalGetTohh() {
		return this.tohh;
	}

	public void internalSetTohh(String value) {
		this.tohh = value;
	}

	public String internalGetTom() {
		return this.tom;
	}

	public void internalSetTom(String value) {
		this.tom = value;
	}

	public String getMbxId() {
		return this.mbxId;
	}

	public void setMbxId(String value) {
		this.mbxId = value;
	}

	/**
	 * Under JavaBeans naming this pair gives the property BId, not bId, because a name starting
	 * with two capitals keeps its case. The same holds for BNum, FDel and BEncr.
	 */
	public String getBId() {
		return this.bId;
	}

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

	/**
	 * Whole start value of the range, stored as given with no format check.
	 */
	public String getFromDateTime() {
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

	public String getProgress() {
		return this.progress;
	}

	public void setProgress(String value) {
		this.progress = value;
	}

	public String getNoXtract() {
		return this.noXtract;
	}

	public void setNoXtract(String value) {
		this.noXtract = value;
	}

	public String getNoXmit() {
		return this.noXmit;
	}

	public void setNoXmit(String value) {
		this.noXmit = value;
	}

	public String getFTP() {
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

	/**
	 * The property named Bin is backed by the field binary, so there is no getBinary or setBinary.
	 */
	public String getBin() {
		return this.binary;
	}

	public void setBin(String value) {
		this.binary = value;
	}

	public String getLogB() {
		return this.logB;
	}

	public void setLogB(String value) {
		this.logB = value;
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

	public String getTransBsc() {
		return this.transBsc;
	}

	public void setTransBsc(String value) {
		this.transBsc = value;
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

	/**
	 * Creates a new AdminXMLHandler on each call and serializes this bean under the root name
	 * CmulistRequest.
	 */
	public String beanToXML() {
		AdminXMLHandler axh = new AdminXMLHandler();
		return axh.beanToXML(this, "CmulistRequest");
	}

}
