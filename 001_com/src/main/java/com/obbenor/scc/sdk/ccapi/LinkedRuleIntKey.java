package com.obbenor.scc.sdk.ccapi;

import java.util.HashSet;
import java.util.Set;

/**
 * Defines the Linked Rule Int Keys that can be used for Linked Rules.
 * 
 */
public enum LinkedRuleIntKey implements Key {
	/**
	 * isKey matches string forms such as "fileSize", not constant names such as FILE_SIZE.
	 * Matching is case-sensitive.
	 */
	BYTES_READ("bytesRead"),
	FILE_SIZE("fileSize"),
	RETURN_CODE("returnCode");
	private String stringForm;
	private static Set<String> keys;
	static {
		keys = new HashSet<String>();
        for (LinkedRuleIntKey so : LinkedRuleIntKey.values()) {
            keys.add(so.getStringForm());
        }
	}
	LinkedRuleIntKey(String stringForm) {
		this.stringForm = stringForm;
	}
	public boolean isKey(String key) {
	    return keys.contains(key);
	}
	public String getStringForm() {
		return stringForm;
	}
}
