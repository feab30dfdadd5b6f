/*
 * Parses one line of a W3C extended log into fields whose positions come from a W3cLogKey. The
 * constructor splits the line into recordParts and then classifies it. A "#Fields:" header updates
 * the key and is skipped, and any other "#" line is skipped. Every other line is a data record,
 * and its date and time columns are parsed into currentTime. The public getters look up a column
 * position in the key, give null or "Not Set" when it is -1, and read the value through getString,
 * which checks the part count first. getFileName depends on getCommand having set commandInMethod.
 */
package com.obbenor.scc.agent.services.node.ftp;

import com.obbenor.scc.common.CCTimeZones;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class FtpW3cLogRecord implements FtpLogRecord,
		Serializable {

	private static final long serialVersionUID = -5954633749894418442L;
	public static final String W3CLOG_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String W3CLOG_APPEND_DATE_FORMAT = "dd MMM yyyy HH:mm:ss z";
	/**
	 * Per-instance parser for the joined date and time columns; the constructor sets its zone to
	 * tz before parsing.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat(
			W3CLOG_DATE_FORMAT);

	/**
	 * Formatter for the GMT prefix in toString; toString rebuilds it on each call.
	 */
	private SimpleDateFormat appendDateFormat;

	public static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	/**
	 * Set only when this line is a "#Fields:" header; isKey reports it.
	 */
	private boolean foundKey = false;
	/**
	 * True for blank, comment and header lines, whose currentTime stays null.
	 */
	private boolean skipRecord = false;
	/**
	 * Records whether getCommand took the command from cs-method (true) or fell back to
	 * cs-uri-stem (false); getFileName reads it right after calling getCommand.
	 */
	private boolean commandInMethod = true;

	private static final String POUND = "#";
	private static final String FIELDS = "#Fields:";
	private static final String OUTBOUND = "o";
	private static final String INBOUND = "i";
	private static final String FTP = "ftp";
	private static final String WEB = "web";
	private static final String SMTP = "SMTP";
	private static final String NNTP = "NNTP";
	private static final String MSFTP = "MSFTP";
	private static final String W3SVC = "W3SVC";
	private static final String SMTPS = "SmtpS";
	private static final String NNTPS = "NntpS";
	private static final String COMPLETE = "c";
	private static final String INCOMPLETE = "i";
	private static final String SENT = "sent";
	private static final String CREATED = "created";
	private static final String APPENDED = "appended";
	private static final String STOR = "stor";
	private static final String STOU = "stou";
	private static final String RETR = "retr";
	private static final String GET = "get";
	private static final String PUT = "put";
	private static final String UPLOADED = "uploaded";
	private static final String DOWNLOADED = "downloaded";
	private static final String APPE = "appe";
	private static final String ZERO = "0";
	private static final String QUOTE = "'";
	private static final String ONE = "1";
	private static final String TWO = "2";
	private static final String THREE = "3";
	private static final String DASH = "-";
	private static final String NOT_SET = "Not Set";

	private String record;
	/**
	 * The record's own key instance. The constructor applies the caller's key onto it with
	 * cloneKey, and a "#Fields:" line rewrites it with setKey, so the new layout can be read
	 * through getLogKey.
	 */
	private W3cLogKey logKey = new W3cLogKey();
	/**
	 * Columns of the line after quoted values are merged and empty tokens are dropped; the
	 * constructor fills it once.
	 */
	private ArrayList<String> recordParts = new ArrayList<String>();

	/**
	 * Null for skipped lines; for data lines it holds the parsed date plus time in the
	 * constructor's tz.
	 */
	private Date currentTime;

	public FtpW3cLogRecord(W3cLogKey key, String record) {
		this(key, record, CCTimeZones.getDefault());
	}

	/**
	 * Order matters: parseRecord needs the key's delimiter, so cloneKey runs before it, and the
	 * record is parsed before it is classified. Throws IllegalArgumentException for a null record,
	 * for a data line whose key lacks a date or time column, and for an unparsable date.
	 */
	public FtpW3cLogRecord(W3cLogKey key, String record, TimeZone tz) {
		this.record = record;
		this.logKey.cloneKey(key);
		this.skipRecord = false;
		this.commandInMethod = true;

		if (record == null) {
			throw new IllegalArgumentException("Input data null");
		}

		parseRecord();

		// An empty or all-delimiter record leaves recordParts empty and is skipped.
		if (recordParts.isEmpty()) {
			skipRecord = true;
		} else if (recordParts.get(0).startsWith(POUND)) {
			// possible key record
			if (recordParts.get(0).equals(FIELDS)) {
				// yes
				foundKey = true;
				skipRecord = true;
				// The whole header line goes to the key, which derives the column positions from
				// it.
				logKey.setKey(record);
			} else {
				// Other "#" directives carry no data and are skipped without touching the key.
				skipRecord = true;
			}
		} else {
			// data record maybe

			if (logKey == null) {
				throw new IllegalArgumentException("Key was not passed");
			}

			if (logKey.getDatePos() == -1 || logKey.getTimePos() == -1) {
				throw new IllegalArgumentException(
						"Date and/or Time position in input data is unknown");
			}

			// Date and time are joined with a space to match W3CLOG_DATE_FORMAT; a position past
			// the end of recordParts throws IndexOutOfBoundsException here.
			String datePart = recordParts.get(logKey.getDatePos()) + " "
					+ recordParts.get(logKey.getTimePos());

			try {
				dateFormat.setTimeZone(tz);
				this.currentTime = dateFormat.parse(datePart);
			} catch (ParseException e) {
				throw new IllegalArgumentException(
						"Unable to obtain date from input data", e);
			}
			appendDateFormat = new SimpleDateFormat(W3CLOG_APPEND_DATE_FORMAT);
			appendDateFormat.setTimeZone(new SimpleTimeZone(0, "GMT"));
		}
	}

	/**
	 * Splits on the key's delimiter, which String.split treats as a regular expression, then
	 * rebuilds quoted values. Example with a space delimiter: x 'my file' y splits into x, 'my,
	 * file' and y. Because 'my starts a quote, the loop appends the delimiter and file' and stops
	 * at the closing quote, giving x, 'my file', y. Empty tokens from repeated delimiters are
	 * dropped outside quotes but kept inside them, so 'a  b' keeps both spaces. An unclosed quote
	 * absorbs the rest of the line.
	 */
	private void parseRecord() {

		String[] tempParts = this.record.split(this.logKey.getKeyDelimiter());
		int r = 0;
		String temp = null;
		for (int t = 0; t < tempParts.length; t++) {
			// The length check excludes a lone "'", so that token opens a quoted value instead of
			// counting as a complete one.
			if (tempParts[t].startsWith(QUOTE) && tempParts[t].endsWith(QUOTE)
					&& tempParts[t].length() > 1) {
				// starts and ends w/ a quote
				recordParts.add(tempParts[t]);
			} else if (tempParts[t].startsWith(QUOTE)) {
				// starts w/ a quote
				recordParts.add(tempParts[t]);
				// r indexes the value being grown. t advances inside the do loop, so the outer
				// loop resumes after the closing token.
				r = (recordParts.size() - 1);
				do {
					// concatenate into the array until we get to the closing
					// quote
					t++;
					if (t < tempParts.length) {
						temp = recordParts.get(r);
						temp = temp.concat(logKey.getKeyDelimiter());
						temp = temp.concat(tempParts[t]);
						recordParts.set(r, temp);
					} else {
						// The tokens ran out before a closing quote, so the value keeps whatever
						// has been joined so far.
						break;
					}
				} while (!tempParts[t].endsWith(QUOTE));

			} else {
				// only add non-empty values
				if (tempParts[t].isEmpty()) {
					// throw away the empty value
				} else {
					recordParts.add(tempParts[t]);
				}
			}
		}
	}

	/**
	 * Validates the column count before any read: fewer parts than the key's total field count
	 * throws IllegalArgumentException, which getString catches.
	 */
	private void initialize() {

		if (recordParts == null) {
			parseRecord();
		}

		if (recordParts.size() < logKey.getTotalFields()) {
			throw new IllegalArgumentException("Input record appears to be invalid: " + record);
		}
	}

	/**
	 * Integer text parses directly; otherwise the text is parsed as a double and rounded, so
	 * 1500.6 becomes 1501. Returns null for position -1 and for text that is neither form. A
	 * missing value also gives null, because the NullPointerException from parseDouble is caught.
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
	 * Gives null for position -1, and also when initialize rejects the record or the position is
	 * past the end; those exceptions are printed rather than thrown.
	 */
	private String getString(int what) {

		if (what == -1) {
			return null;
		}

		String value = null;
		try {
			initialize();

			value = recordParts.get(what);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	@Override
	public boolean isKey() {
		return foundKey;
	}

	@Override
	public boolean skipRecord() {
		return skipRecord;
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

		if (logKey.getTimeTakenPos() == -1) {
			return null;
		}

		// Integer division turns milliseconds into whole seconds: 2500 gives 2, and 400 gives 0,
		// which the next check raises to 1.
		Long xferTime = getLong(logKey.getTimeTakenPos()); // returns ms
		if (xferTime != null) {
			xferTime = xferTime/1000;
		}
		// minimum transfer time should be 1 second.
		if (xferTime != null && xferTime <= 0) {
			// the transfer time is less than one second
			xferTime = oneSecond;
		}
		return xferTime;
	}

	@Override
	public Long getFileSize() {

		long csBytes = 0l;
		long scBytes = 0l;
		if (logKey.getCsBytesPos() == -1) {
			csBytes = 0l;
		} else {
			Long cs = getLong(logKey.getCsBytesPos());
			csBytes = (cs == null) ? 0l : cs;
		}

		if (logKey.getScBytesPos() == -1) {
			scBytes = 0l;
		} else {
			Long sc = getLong(logKey.getScBytesPos());
			scBytes = (sc == null) ? 0l : sc;
		}

		return (csBytes + scBytes);
	}

	@Override
	public String getFileName() {

		// Called for its side effect of setting commandInMethod, which picks the column below.
		// When the command came from cs-method, the name is in cs-uri-stem; when cs-uri-stem held
		// the command, the name comes from cs-uri-query.
		getCommand();

		if (commandInMethod) {
			if (logKey.getCsUriStemPos() == -1) {
				return NOT_SET;
			}
			return getString(logKey.getCsUriStemPos()).trim();
		}
		if (logKey.getCsUriQueryPos() == -1) {
			return NOT_SET;
		}
		return getString(logKey.getCsUriQueryPos()).trim();
	}

	@Override
	public String getTransferType() {
		// Not available in the Microsoft FTP service W3C log.
		return null;
	}

	public String getSpecialActionFlag() {
		// Not available in the Microsoft FTP service W3C log.
		return null;
	}

	@Override
	public String getDirection() {

		// Compared without case: sent, retr, get and downloaded are outbound "o"; created,
		// appended, appe, stor, stou, put and uploaded are inbound "i"; any other command gives
		// null.
		String cmd = getCommand();
		if (cmd.equalsIgnoreCase(SENT)) {
			return OUTBOUND;
		}
		if (cmd.equalsIgnoreCase(RETR)) {
			return OUTBOUND;
		}
		if (cmd.equalsIgnoreCase(GET)) {
			return OUTBOUND;
		}
		if (cmd.equalsIgnoreCase(DOWNLOADED)) {
			return OUTBOUND;
		}
		if (cmd.equalsIgnoreCase(CREATED)) {
			return INBOUND;
		}
		if (cmd.equalsIgnoreCase(APPENDED)) {
			return INBOUND;
		}
		if (cmd.equalsIgnoreCase(APPE)) {
			return INBOUND;
		}
		if (cmd.equalsIgnoreCase(STOR)) {
			return INBOUND;
		}
		if (cmd.equalsIgnoreCase(STOU)) {
			return INBOUND;
		}
		if (cmd.equalsIgnoreCase(PUT)) {
			return INBOUND;
		}
		if (cmd.equalsIgnoreCase(UPLOADED)) {
			return INBOUND;
		}

		return null;
	}

	@Override
	public String getCommand() {
		// Reset on every call so that an earlier fallback does not carry over into getFileName.
		commandInMethod = true;
		if (logKey.getCsMethodPos() == -1) {
			commandInMethod = false;
			if (getCsUriStem() == null) {
				return NOT_SET;
			}
			return getCsUriStem();
		}
		// the command follows the closing square bracket.
		String req = getString(logKey.getCsMethodPos()).trim();
		// [3]sent splits into [3 and sent and gives sent. RETR has no bracket and is returned
		// whole. A lone "-" means there is no command here, so cs-uri-stem is used. [3] alone
		// gives the single part [3, and text with several brackets is returned unsplit.
		String[] reqPart = req.trim().split("]");
		if (reqPart.length == 2) {
			return reqPart[1];
		} else if (reqPart.length > 2) {
			return req;
		} else if (reqPart.length == 1) {
			if (reqPart[0].equals(DASH)) {
				commandInMethod = false;
				if (getCsUriStem() == null) {
					return NOT_SET;
				}
				return getCsUriStem();
			} else {
				return reqPart[0];
			}
		} else {
			// Reached when the value is only a bracket such as "]", because split drops the empty
			// parts it produces.
			return NOT_SET;
		}
	}

	@Override
	public Boolean isXferCommand() {
		// True for the same eleven commands that getDirection maps to a direction, compared
		// without case.
		String cmd = this.getCommand();
		if (cmd.equalsIgnoreCase(SENT)) {
			return true;
		}
		if (cmd.equalsIgnoreCase(CREATED)) {
			return true;
		}
		if (cmd.equalsIgnoreCase(APPENDED)) {
			return true;
		}
		if (cmd.equalsIgnoreCase(STOR)) {
			return true;
		}
		if (cmd.equalsIgnoreCase(RETR)) {
			return true;
		}
		if (cmd.equalsIgnoreCase(GET)) {
			return true;
		}
		if (cmd.equalsIgnoreCase(PUT)) {
			return true;
		}
		if (cmd.equalsIgnoreCase(APPE)) {
			return true;
		}
		if (cmd.equalsIgnoreCase(STOU)) {
			return true;
		}
		if (cmd.equalsIgnoreCase(UPLOADED)) {
			return true;
		}
		if (cmd.equalsIgnoreCase(DOWNLOADED)) {
			return true;
		}

		return false;
	}

	public String getAccessMode() {
		// Not available in the Microsoft FTP service W3C log.
		return null;
	}

	@Override
	public String getUserName() {
		// Falls back to the client IP when there is no username column, and to "Not Set" when
		// neither column exists.
		if (logKey.getCsUsernamePos() == -1) {
			if (logKey.getCIpPos() == -1) {
				return NOT_SET;
			}
			return getString(logKey.getCIpPos()).trim();
		}
		return getString(logKey.getCsUsernamePos()).trim();
	}

	@Override
	public String getServiceName() {
		// maps the site name prefix to a service name
		if (logKey.getSSitenamePos() == -1) {
			return null;
		}
		// Only the first five upper-cased characters are compared. A site name beginning MSFTP
		// maps to ftp and one beginning W3SVC maps to web. SMTPS and NNTPS prefixes map to SMTP
		// and NNTP. Any other name comes back as its upper-case prefix of up to five characters.
		String sn = getString(logKey.getSSitenamePos()).toUpperCase()
				.trim();
		sn = sn.substring(0, Math.min(5, sn.length()));
		if (sn.equals(MSFTP)) {
			return FTP;
		}
		if (sn.equals(W3SVC)) {
			return WEB;
		}
		if (sn.equalsIgnoreCase(SMTPS)) {
			return SMTP;
		}
		if (sn.equalsIgnoreCase(NNTPS)) {
			return NNTP;
		}

		return sn;
	}

	@Override
	public String getLogType() {
		return "W3C";
	}

	public String getAuthenticationMethod() {
		// Not available in the Microsoft FTP service W3C log.
		return null;
	}

	public String getAuthenticationUserId() {
		// Not available in the Microsoft FTP service W3C log.
		return null;
	}

	public String getSport() {
		if (logKey.getSPortPos() == -1) {
			return null;
		}
		return getString(logKey.getSPortPos()).trim();
	}

	public String getScWin32Status() {
		if (logKey.getScWin32StatusPos() == -1) {
			return null;
		}
		return getString(logKey.getScWin32StatusPos()).trim();
	}

	public String getScStatus() {
		if (logKey.getScStatusPos() == -1) {
			return null;
		}
		return getString(logKey.getScStatusPos()).trim();
	}

	public String getCsUsername() {
		if (logKey.getCsUsernamePos() == -1) {
			return null;
		}
		return getString(logKey.getCsUsernamePos()).trim();
	}

	public String getSsitename() {
		if (logKey.getSSitenamePos() == -1) {
			return null;
		}
		return getString(logKey.getSSitenamePos()).trim();
	}

	public String getScomputerName() {
		if (logKey.getSComputernamePos() == -1) {
			return null;
		}
		return getString(logKey.getSComputernamePos()).trim();
	}

	public String getSIp() {
		if (logKey.getSIpPos() == -1) {
			return null;
		}
		return getString(logKey.getSIpPos()).trim();
	}

	public String getCsMethod() {
		if (logKey.getCsMethodPos() == -1) {
			return null;
		}
		return getString(logKey.getCsMethodPos()).trim();
	}

	public String getCsUriStem() {
		if (logKey.getCsUriStemPos() == -1) {
			return null;
		}
		return getString(logKey.getCsUriStemPos()).trim();
	}

	public String getCsUriQuery() {
		if (logKey.getCsUriQueryPos() == -1) {
			return null;
		}
		return getString(logKey.getCsUriQueryPos()).trim();
	}

	public String getCsVersion() {
		if (logKey.getCsVersionPos() == -1) {
			return null;
		}
		return getString(logKey.getCsVersionPos()).trim();
	}

	public String getCsHost() {
		if (logKey.getCsHostPos() == -1) {
			return null;
		}
		return getString(logKey.getCsHostPos()).trim();
	}

	public String getCsUserAgent() {
		if (logKey.getCsUserAgentPos() == -1) {
			return null;
		}
		return getString(logKey.getCsUserAgentPos()).trim();
	}

	public String getCsCookie() {
		if (logKey.getCsCookiePos() == -1) {
			return null;
		}
		return getString(logKey.getCsCookiePos()).trim();
	}

	public String getCsReferer() {
		if (logKey.getCsRefererPos() == -1) {
			return null;
		}
		return getString(logKey.getCsRefererPos()).trim();
	}

	public String getParameter() {
		if (logKey.getParameterPos() == -1) {
			return null;
		}
		return getString(logKey.getParameterPos()).trim();
	}

	public String getTimeTaken() {
		if (logKey.getTimeTakenPos() == -1) {
			return null;
		}
		return getString(logKey.getTimeTakenPos()).trim();
	}

	public String getCIp() {
		if (logKey.getCIpPos() == -1) {
			return null;
		}
		return getString(logKey.getCIpPos()).trim();
	}

	public String getCsBytes() {
		if (logKey.getCsBytesPos() == -1) {
			return null;
		}
		return getString(logKey.getCsBytesPos()).trim();
	}

	public String getScBytes() {
		if (logKey.getScBytesPos() == -1) {
			return null;
		}
		return getString(logKey.getScBytesPos()).trim();
	}

	public String getDate() {
		if (logKey.getDatePos() == -1) {
			return null;
		}
		return getString(logKey.getDatePos()).trim();
	}

	public String getTime() {
		if (logKey.getTimePos() == -1) {
			return null;
		}

		return getString(logKey.getTimePos()).trim();
	}

	@Override
	public String getCompletionStatus() {

		if (logKey.getScWin32StatusPos() == -1) {
			if (logKey.getScStatusPos() == -1) {
				return null;
			}
			return ((goodFtpReply()) ? COMPLETE : INCOMPLETE);
		} else {
			if (getString(logKey.getScWin32StatusPos()).trim().equals(DASH)) {
				if (logKey.getScStatusPos() == -1) {
					return null;
				}
				return ((goodFtpReply()) ? COMPLETE : INCOMPLETE);
			} else {
				return (getString(logKey.getScWin32StatusPos()).trim().equals(
						ZERO) ? COMPLETE : INCOMPLETE);
			}
		}
	}

	/**
	 * Reply codes starting with 1, 2 or 3 count as success, so 226 is complete and 550 is not.
	 */
	private boolean goodFtpReply() {
		if (getString(logKey.getScStatusPos()).trim().startsWith(TWO)) {
			return true;
		}
		if (getString(logKey.getScStatusPos()).trim().startsWith(THREE)) {
			return true;
		}
		if (getString(logKey.getScStatusPos()).trim().startsWith(ONE)) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {

		// Output is always in GMT, whatever tz the date was parsed in. Skipped lines have no
		// currentTime and print as the raw record.
		appendDateFormat = new SimpleDateFormat(W3CLOG_APPEND_DATE_FORMAT);
		appendDateFormat.setTimeZone(new SimpleTimeZone(0, "GMT"));
		if (currentTime == null) {
			return record;
		}
		return "(" + appendDateFormat.format(currentTime) + ") " + record;
	}

	@Override
	public LogKey getLogKey() {
		return logKey;
	}

	@Override
	public void setLogKey(LogKey logkey) {
		// The cast throws ClassCastException for any other LogKey type, and the given instance
		// itself is stored, not applied through cloneKey as the constructor does.
		logKey = (W3cLogKey) logkey;
	}

}
