// Stand-in for the GWT Widget Library's date formatter org.gwtwidgets.client.util.SimpleDateFormat, which no registry serves.
package org.gwtwidgets.client.util;

import java.util.Date;

/**
 * Writes a date in a pattern of letters y (year; yy gives two digits), M (month), d (day), H (hour),
 * m (minute) and s (second), each padded with zeros to the count of its letter; any other character is
 * copied as it is. Kept free of java.text so that it also compiles for the browser.
 */
public class SimpleDateFormat {

	private final String pattern;

	public SimpleDateFormat(String pattern) {
		this.pattern = pattern;
	}

	@SuppressWarnings("deprecation")
	public String format(Date date) {
		StringBuilder out = new StringBuilder();
		int i = 0;
		while (i < pattern.length()) {
			char c = pattern.charAt(i);
			int count = 1;
			while (i + count < pattern.length() && pattern.charAt(i + count) == c) {
				count++;
			}
			i += count;
			int value;
			switch (c) {
			case 'y': value = date.getYear() + 1900; if (count == 2) value %= 100; break;
			case 'M': value = date.getMonth() + 1; break;
			case 'd': value = date.getDate(); break;
			case 'H': value = date.getHours(); break;
			case 'm': value = date.getMinutes(); break;
			case 's': value = date.getSeconds(); break;
			default:
				for (int k = 0; k < count; k++) out.append(c);
				continue;
			}
			String digits = String.valueOf(value);
			for (int k = digits.length(); k < count; k++) out.append('0');
			out.append(digits);
		}
		return out.toString();
	}
}
