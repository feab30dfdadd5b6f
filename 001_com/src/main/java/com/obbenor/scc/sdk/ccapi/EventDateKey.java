/*
 * Maps date-valued event keys to their string forms and tests whether a given string is one of
 * them.
 */
package com.obbenor.scc.sdk.ccapi;

import java.util.HashSet;
import java.util.Set;

public enum EventDateKey implements Key {
	DATE_TIME("DATE_TIME"),  //Date & time when the event occurred
	;
	
	private String stringForm;
	private static Set<String> keys = null;
	
	static {
		keys = new HashSet<String>();
		for(EventDateKey so : values()) {
			keys.add(so.getStringForm());
		}	
	}
	
	private EventDateKey(String stringForm) {
		this.stringForm = stringForm;
	}	

	/**
	 * Checks the shared static set, so every constant gives the same answer for a given string.
	 */
	public boolean isKey(String key) {
		return keys.contains(key);
	}
	
	public String getStringForm() {
		return this.stringForm;
	}
}
