package com.ibm.cc.util;

import java.util.regex.Pattern;

/**
 * String checks used by the engine's web and e-mail code.
 */
public final class StringUtil {

	private static final Pattern POSITIVE_INTEGER = Pattern.compile("\\+?[1-9][0-9]*");

	private StringUtil() {
	}

	/**
	 * True for the decimal text of an integer above zero, such as "443" or "+8443"; false for
	 * null, "", "0", "-1", "012" or "80a".
	 */
	public static boolean isPositiveInteger(String value) {
		return value != null && POSITIVE_INTEGER.matcher(value.trim()).matches();
	}
}
