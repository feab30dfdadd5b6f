/*
 * Keeps one lazily created shared instance whose map links tag keys to display strings, and
 * answers label and help lookups from it. Any lookup returns the tag itself when the map holds no
 * string for it, so the map has to be filled through setColMap or getColMap first.
 */
package com.obbenor.scc.client.web.client.util;

import java.util.HashMap;

public class SCCWebClientProperties {
	private static SCCWebClientProperties props;
	
	public static String HELP_PREFIX = "help.";
			
	private HashMap colMap = new HashMap();
	
	public static SCCWebClientProperties getInstance() {
		if (props == null) {
			props = new SCCWebClientProperties();
		}
		return props;
	}
	
	public String getLabel(String tag) {
		Object o = colMap.get(tag);
		// A missing key and a non-String value are treated alike, and the tag stands as its own
		// label.
		if (!(o instanceof String)) {
			return tag;
		}
		return (String) colMap.get(tag);
	}
	
	public String getHelpText(String tag) {
		String origTag = HELP_PREFIX + tag;
		String text = getLabel(origTag);
		if (text.equals(origTag)) {
			// fall back to the help key without its first segment after the prefix
			int start = HELP_PREFIX.length();
			// The search for a dot starts one past the prefix. For example, tag "a.b.c" gives
			// "help.a.b.c", the dot after "a" is found, and the fallback key is "help.b.c". With
			// no later dot, the key stays empty and that empty key is looked up instead.
			start = origTag.indexOf('.', start + 1);
			String key = "";
			if (start >= 0) {
				key = HELP_PREFIX + origTag.substring(start + 1, origTag.length());
			}
			text = getLabel(key);
		}
		return text;
	}

	public HashMap getColMap() {
		return colMap;
	}

	public void setColMap(HashMap colMap) {
		this.colMap = colMap;
	}
	
}
