/*
 * Parses one line of a transfer log in which a fixed-width timestamp is followed by delimited
 * fields whose positions come from an XferLogKey. The constructor parses the timestamp into
 * currentTime. The remaining fields are split lazily on the first getString call, which also
 * checks the field count. getString lets a file name that contains delimiters span the surplus
 * parts. Getters return null when the key has no position for a field, and no line is ever
 * reported as a header or as skipped.
 */
package com.obbenor.scc.agent.services.node.ftp;

import com.obbenor.scc.common.CCTimeZones;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class FtpXferLogRecord implements FtpLogRecord, Serializable {

	private static final long serialVersionUID = 8751579466934549399L;
	public static final String XFERLOG_DATE_FORMAT = "EEE MMM dd HH:mm:ss yyyy";
	public static final String XFERLOG_APPEND_DATE_FORMAT = "dd MMM yyyy HH:mm:ss z";
	private static final String PUT = "PUT";
	private static final String GET = "GET";
	private static final String OUTBOUND = "o";

	/**
	 * English locale, so day and month names parse whatever the default locale is.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat(
			XFERLOG_DATE_FORMAT, Locale.ENGLISH);

	private SimpleDateFormat appendDateFormat;

	private String record;
	/**
	 * Null until the first field read, when initialize fills it once.
	 */
	private String[] recordParts;

	private Date currentTime;
	private XferLogKey logKey = new XferLogKey();

	public FtpXferLogRecord(XferLogKey key, String record) {
		this(key, record, CCTimeZones.getDefault());
	}

	/**
	 * The timestamp is the first 24 characters, the length of the XFERLOG_DATE_FORMAT pattern
	 * text, read in the given tz. A null record, a record shorter than that, or an unparsable date
	 * raises IllegalArgumentException.
	 */
	public FtpXferLogRecord(XferLogKey key, String record, TimeZone tz) {
		this.record = record;
		this.logKey.cloneKey(key);
		if (logKey == null) {
			throw new IllegalArgumentException("Key was not passed");
		}

		if (record == null || record.length() < XFERLOG_DATE_FORMAT.length()) {
			throw new IllegalArgumentException(
					"Input data null or too short to be valid");
		}

		String datePart = record.substring(0, XFERLOG_DATE_FORMAT.length());
		try {
			dateFormat.setTimeZone(tz);
			this.currentTime = dateFormat.parse(datePart);
		} catch (ParseException e) {
			throw new IllegalArgumentException(
					"Unable to obtain date from input data", e);
		}

		appendDateFormat = new SimpleDateFormat(XFERLOG_APPEND_DATE_FORMAT);
		appendDateFormat.setTimeZone(new SimpleTimeZone(0, "GMT"));
	}

	private void initialize() {

		if (recordParts == null) {
			// Skips the timestamp and the one separator after it. String.split uses the key's
			// delimiter as a regular expression.
			this.recordParts = record.substring(
					XFERLOG_DATE_FORMAT.length() + 1).split(
					this.logKey.getKeyDelimiter());
		}

		if (recordParts.length < logKey.getTotalFields()) {
			throw new IllegalArgumentException(
					"Input record appears to be invalid: " + record);
		}
	}

	/**
	 * Same conversion as the W3C reader: text such as 12.5 falls back to parseDouble and rounds to
	 * 13, and unparsable or missing text gives null.
	 */
	private Long getLong(int what) {

		if (what == -1) {
			return null;
		}

		Long value = null;
		String s = getString(what);
		try {
			value = Long.parseLong(s);
		} catch (Exception e) {
			try {
				Double dValue = Double.parseDouble(s);
				value = Math.round(dValue);
			} catch (NumberFormatException | NullPointerException e1) {
				e1.printStackTrace();
			}
		}
		return value;
	}

	/**
	 * Maps a key position to a part while letting the file name contain delimiters. Example with
	 * 13 total fields, the file name at 3 and 15 parts: the surplus is 2, so the file name is
	 * parts 3, 4 and 5 joined with spaces, and field 4 is read from part 6. With no file name
	 * position every field reads as null, and initialize failures are printed and also give null.
	 */
	private String getString(int what) {

		if (what == -1) {
			return null;
		}

		if (logKey.getFileNamePos() == -1) {
			return null;
		}

		String value = null;
		try {
			initialize();
			if (what < logKey.getFileNamePos()) {
				value = recordParts[what];
			} else if (what == logKey.getFileNamePos()) {
				// a file name containing delimiters spans the surplus parts
				value = recordParts[logKey.getFileNamePos()];
				// Surplus parts are rejoined with a single space, not with the key's delimiter.
				if (recordParts.length > logKey.getTotalFields()) {
					for (int i = 1; i <= recordParts.length
							- logKey.getTotalFields(); i++) {
						value = value
								+ " "
								+ recordParts[logKey.getFileNamePos() + i];
					}
				}
			} else {
				value = recordParts[what + recordParts.length
						- logKey.getTotalFields()];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	@Override
	public Date getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(Date currentTime) {
		this.currentTime = currentTime;
	}

	private static final Long oneSecond = new Long(1);

	@Override
	public Long getTransferTime() {

		if (logKey.getTransferTimePos() == -1) {
			return null;
		}

		// Used as logged, without the millisecond-to-second division the W3C reader applies; 0 or
		// less is raised to 1.
		Long xferTime = getLong(logKey.getTransferTimePos());

		// minimum transfer time should be 1 second.
		if (xferTime != null && xferTime <= 0) {
			xferTime = oneSecond;
		}

		return xferTime;
	}

	@Override
	public Long getFileSize() {

		if (logKey.getFileSizePos() == -1) {
			return null;
		}

		return getLong(logKey.getFileSizePos());
	}

	@Override
	public String getFileName() {

		if (logKey.getFileNamePos() == -1) {
			return null;
		}

		return getString(logKey.getFileNamePos()).trim();
	}

	@Override
	public String getTransferType() {

		if (logKey.getTransferTypePos() == -1) {
			return null;
		}

		return getString(logKey.getTransferTypePos()).trim();
	}

	@Override
	public String getDirection() {
		if (logKey.getDirectionPos() == -1) {
			return null;
		}
		return getString(logKey.getDirectionPos()).trim();
	}

	@Override
	public String getCommand() {

		// A direction of "o" gives GET, and any other direction value gives PUT.
		String dir = this.getDirection();
		if (dir == null) {
			return null;
		}

		return ((dir.equals(OUTBOUND)) ? GET : PUT);
	}

	@Override
	public Boolean isXferCommand() {
		return true;
	}
	@Override
	public String getUserName() {
		if (logKey.getUsernamePos() == -1) {
			return null;
		}

		return getString(logKey.getUsernamePos()).trim();
	}

	@Override
	public String getServiceName() {
		if (logKey.getServiceNamePos() == -1) {
			return null;
		}

		return getString(logKey.getServiceNamePos()).trim();
	}

	@Override
	public String getCompletionStatus() {

		if (logKey.getCompletionStatusPos() == -1) {
			return null;
		}

		return getString(logKey.getCompletionStatusPos()).trim();
	}

	public String getRemoteHost() {
		if (logKey.getRemoteHostPos() == -1) {
			return null;
		}

		return getString(logKey.getRemoteHostPos()).trim();
	}

	public String getSpecialActionFlag() {
		if (logKey.getSpecialActionFlagPos() == -1) {
			return null;
		}

		return getString(logKey.getSpecialActionFlagPos()).trim();
	}

	public String getAccessMode() {
		if (logKey.getAccessModePos() == -1) {
			return null;
		}

		return getString(logKey.getAccessModePos()).trim();
	}

	public String getAuthenticationMethod() {
		if (logKey.getAuthenticationMethodPos() == -1) {
			return null;
		}

		return getString(logKey.getAuthenticationMethodPos())
				.trim();
	}

	public String getAuthenticationUserId() {
		if (logKey.getAuthenticationUserIdPos() == -1) {
			return null;
		}

		return getString(logKey.getAuthenticationUserIdPos())
				.trim();
	}

	@Override
	public String toString() {

		// Always formats in GMT; currentTime comes from the constructor's parse or from
		// setCurrentTime.
		appendDateFormat = new SimpleDateFormat(XFERLOG_APPEND_DATE_FORMAT);
		appendDateFormat.setTimeZone(new SimpleTimeZone(0, "GMT"));
		return "(" + appendDateFormat.format(currentTime) + ") " + record;
	}

	@Override
	public boolean isKey() {
		// the key either exists or it doesn't
		// so this must always be false
		return false;
	}

	@Override
	public boolean skipRecord() {
		// this must always be false
		// the key either exists or it doesn't
		return false;
	}

	@Override
	public LogKey getLogKey() {
		return logKey;
	}

	@Override
	public void setLogKey(LogKey logkey) {
		// The cast throws ClassCastException for any other LogKey type, and the given instance is
		// stored directly rather than applied through cloneKey.
		logKey = (XferLogKey) logkey;
	}

	@Override
	public String getLogType() {
		return "XFER";
	}

}
