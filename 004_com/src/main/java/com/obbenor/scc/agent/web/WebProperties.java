/*
 * Holds one lazily created, process-wide map of display labels and resolves tags against it; a tag
 * without a String value comes back unchanged.
 */
package com.obbenor.scc.agent.web;

import java.util.HashMap;

public class WebProperties {

	public static String HELP_PREFIX = "help.";

	private static WebProperties props;

	private HashMap colMap = new HashMap();

	public static WebProperties getInstance() {

		if (props == null) {
			props = new WebProperties();
		}
		return props;
	}

	public String getLabel(String tag) {
		Object o = colMap.get(tag);
		if (!(o instanceof String)) {
			return tag;
		} else {
			return (String) colMap.get(tag);
		}
	}

	/**
	 * Tries "help." plus the tag. If that has no label, it drops the tag's first dotted segment
	 * and tries again; for example, "a.b.c" tries help.a.b.c and then help.b.c.
	 */
	public String getHelpText(String tag) {
		String origTag = HELP_PREFIX + tag;
		String text = getLabel(origTag);
		if (text.equals(origTag)) {
			int start = HELP_PREFIX.length();
			start = origTag.indexOf('.',start + 1);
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
