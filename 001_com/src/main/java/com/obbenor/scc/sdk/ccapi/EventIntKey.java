/*
 * Maps integer-valued event keys to string forms that differ from the constant names, and tests
 * strings against them.
 */
package com.obbenor.scc.sdk.ccapi;

import java.util.HashSet;
import java.util.Set;

public enum EventIntKey implements Key{
	RETURN_CODE("RET_CODE"),
	SERVER_TYPE("NODE_TYPE")
	;
	
	private String stringForm;
	private static Set<String> keys = null;

	static {
		keys = new HashSet<String>();
		for(EventIntKey so : values()) {
			keys.add(so.getStringForm());
		}		
	}
	
	private EventIntKey(String stringForm) {
		this.stringForm = stringForm;
	}	
	
	/**
	 * The lookup is case-sensitive and uses the string form, so "RET_CODE" matches but
	 * "RETURN_CODE" does not.
	 */
	public boolean isKey(String key) {
		return keys.contains(key);
	}

	public String getStringForm() {
		return this.stringForm;
	}
}
