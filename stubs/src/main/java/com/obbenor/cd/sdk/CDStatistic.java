// Stand-in for the Connect:Direct SDK's CDStatistic (com.obbenor.cd.sdk, the maker's): one
// statistics record (select statistics), read from one KQV record.
package com.obbenor.cd.sdk;

import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class CDStatistic extends CDResult {
	private final int tzdi;
	/** The zone the record's times are read in; null (this machine's) when no offset was given. */
	private final TimeZone zone;

	public CDStatistic(KQVString kqv) {
		super(null, kqv);
		this.tzdi = 0;
		this.zone = null;
	}

	/** @param tzdi the node's offset from GMT in seconds, which the record's times are given in */
	public CDStatistic(KQVString kqv, int tzdi) {
		super(null, kqv);
		this.tzdi = tzdi;
		this.zone = new SimpleTimeZone(tzdi * 1000, "TZDI");
	}

	@Override
	public Date getDate(String key) throws MsgException {
		return zone == null ? super.getDate(key) : kqv.dateFromKey(key, zone);
	}

	public int getTzdi() {
		return tzdi;
	}

	/** The long message text (MSGT), else the short one (MSST). */
	public String getMsgText() {
		String text = getString("MSGT");
		return text.length() > 0 ? text : getString("MSST");
	}

	public String getRecId() {
		return getString("RCID");
	}

	public String getRecCat() {
		return getString("RCCT");
	}

	public String getProcessName() {
		return getString("PNAM");
	}

	public int getProcessNumber() {
		return getInt("PNUM");
	}

	public String getSubmitter() {
		return getString("SBID");
	}

	public String getSubmitNode() {
		return getString("SBND");
	}

	public String getPNode() {
		return getString("PNOD");
	}

	public String getSNode() {
		return getString("SNOD");
	}

	public String getFromNode() {
		return getString("FROM");
	}

	public String getStepName() {
		return getString("SNAM");
	}

	public String getSourceFile() {
		return getString("SFIL");
	}

	public String getDestinationFile() {
		return getString("DFIL");
	}

	public String getMsgId() {
		return getString("MSGI");
	}

	public long getBytesReadLong() {
		return getLong("SBYR");
	}

	public long getBytesSentLong() {
		return getLong("SBYX");
	}

	public String getSecureProtocol() {
		return getString("SPRT");
	}

	public String getSecureCipherSuite() {
		return getString("SCPH");
	}

	public String getSecureCertificateSubject() {
		return getString("SCSB");
	}

	public String getSecureCertificateIssuer() {
		return getString("SCIS");
	}

	public String getFasp() {
		return getString("FASP");
	}

	public String getFaspPolicy() {
		return getString("FPOL");
	}

	public String getFaspFilesizeThreshold() {
		return getString("FFST");
	}

	public String getFaspBandwidth() {
		return getString("FBWD");
	}

	public Date getLogDateTime() throws MsgException {
		return getDate("STDL");
	}

	public Date getSubmitDateTime() throws MsgException {
		return getDate("SUBD");
	}

	public Date getScheduledDateTime() throws MsgException {
		return getDate("SCHD");
	}

	public Date getStartDateTime() throws MsgException {
		return getDate("STRT");
	}

	public Date getStopDateTime() throws MsgException {
		return getDate("STOP");
	}
}
