// Stand-in for the Connect:Direct SDK's KQVString (com.obbenor.cd.sdk, the maker's, served by no
// registry): one KQV record "BEGN=TYPE|KEY=value|...|END =TYPE|" read into its keys and values.
package com.obbenor.cd.sdk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class KQVString {
	private static final String[] DATE_FORMATS = { "yyyyMMdd HHmmssSSS", "yyyyMMdd HH:mm:ss", "yyyyMMdd HHmmss",
			"EEE MMM dd HH:mm:ss yyyy", "MM/dd/yyyy HH:mm:ss", "yyyyMMdd" };

	private final String text;
	private final Map<String, String> values = new LinkedHashMap<String, String>();
	private String type = "";

	public KQVString(byte[] bytes) throws KQVException {
		this(new String(bytes));
	}

	public KQVString(String text) throws KQVException {
		this.text = text;
		int i = 0, n = text.length();
		while (i < n) {
			int eq = text.indexOf('=', i);
			if (eq < 0) {
				if (text.substring(i).trim().length() == 0) break;
				throw new KQVException("KQV text has a key without a value: " + text.substring(i));
			}
			String key = text.substring(i, eq).trim();
			int j = eq + 1;
			boolean quoted = false;
			while (j < n && (quoted || text.charAt(j) != '|')) {
				if (text.charAt(j) == '"') quoted = !quoted;
				j++;
			}
			String value = text.substring(eq + 1, j);
			i = j + 1;
			if (key.equals("BEGN")) {
				if (type.length() == 0) type = value;
			} else if (key.equals("END")) {
				break;
			} else if (!values.containsKey(key)) {
				values.put(key, value);
			}
		}
		if (type.length() == 0) throw new KQVException("KQV text does not begin a record: " + text);
	}

	/** The record type named by BEGN, for example STRS. */
	public String getType() {
		return type;
	}

	public boolean hasKey(String key) {
		return values.containsKey(key.trim());
	}

	public String stringFromKey(String key) {
		return values.get(key.trim());
	}

	public int intFromKey(String key) {
		return (int) longFromKey(key);
	}

	public long longFromKey(String key) {
		String v = stringFromKey(key);
		if (v == null || v.trim().length() == 0) return 0;
		v = v.replace("\"", "");
		try {
			return Long.parseLong(v.trim());
		} catch (NumberFormatException x) {
			return 0;
		}
	}

	public Date dateFromKey(String key) throws MsgException {
		return dateFromKey(key, null);
	}

	/**
	 * The date under a key, read in the time zone of the calendar given (null: this machine's); a key without a value
	 * gives the epoch (0), which the engine stores as no date.
	 */
	Date dateFromKey(String key, TimeZone zone) throws MsgException {
		String v = stringFromKey(key);
		if (v == null || v.trim().length() == 0) return new Date(0L);
		for (String f : DATE_FORMATS) {
			SimpleDateFormat sdf = new SimpleDateFormat(f, Locale.US);
			sdf.setLenient(false);
			if (zone != null) sdf.setTimeZone(zone);
			try {
				return sdf.parse(v.trim());
			} catch (ParseException x) {
				// try the next form
			}
		}
		throw new MsgException("KQVD001E", 8, "Not a date in key " + key + ": " + v);
	}

	@Override
	public String toString() {
		return text;
	}
}
