package com.obbenor.scc.client.gui.util;

/**
 * Defines common functionality among the Panel Builders
 *
 */
public class PanelBuilderUtil {

	/**
	 * Holds only static helpers, so it is never instantiated.
	 */
	private PanelBuilderUtil() {
	}
	
	/**
	 * Returns the part of the supplied value before the first occurrence of the delimiter,
	 * or the whole value if the delimiter is not found. A null value yields null.
	 * 
	 * @param val
	 * @param delim
	 * @return String the first delimited part of the value
	 */
	public static String getFirstValueWithDelim(String val, char delim) {
		String value = null;
		if (val != null) {
			// For example, "a,b,c" with ',' gives "a", and "abc" gives "abc".
			int idx = val.indexOf(delim);
			if (idx != -1) {
				value = val.substring(0, idx);
			}
			else {
				value = val;
			}
		}

		return value;
	}
	
}
