// Stand-in for the Connect:Direct SDK's CDResult (com.obbenor.cd.sdk, the maker's): one record of a
// node's answer, read from one KQV record; the typed records (CDStatistic, CDNode, ...) extend it.
package com.obbenor.cd.sdk;

import java.util.Calendar;
import java.util.Date;

public class CDResult {
	public final KQVString kqv;
	/** The operating system of the node that sent the record, null when it was made without one. */
	public final String osType;

	public CDResult(ConnectionInformation connInfo, KQVString kqv) {
		this.kqv = kqv;
		this.osType = connInfo == null ? null : connInfo.getOSType();
	}

	public KQVString getKqv() {
		return kqv;
	}

	/** The value of a key, empty when the record has none. */
	public String getString(String key) {
		String v = kqv.stringFromKey(key);
		return v == null ? "" : v;
	}

	/** The number under a key, -1 when the record has none. */
	public int getInt(String key) {
		String v = kqv.stringFromKey(key);
		return v == null || v.trim().length() == 0 ? -1 : kqv.intFromKey(key);
	}

	public long getLong(String key) {
		return kqv.longFromKey(key);
	}

	public Date getDate(String key) throws MsgException {
		return kqv.dateFromKey(key);
	}

	/** The date under a key, read in the time zone of the calendar given. */
	public Date getDate(String key, Calendar calendar) throws MsgException {
		return kqv.dateFromKey(key, calendar.getTimeZone());
	}

	@Override
	public boolean equals(Object obj) {
		return obj != null && obj.getClass() == getClass() && kqv.toString().equals(((CDResult) obj).kqv.toString());
	}

	@Override
	public int hashCode() {
		return kqv.toString().hashCode();
	}

	@Override
	public String toString() {
		return kqv.toString();
	}
}
