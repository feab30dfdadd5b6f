package com.obbenor.scc.sdk.ccapi;

import java.util.HashSet;
import java.util.Set;

public enum EventStringKey implements Key{
	FILE_NAME("fileName"),	 //Filename
	SERVER_ID("NODE_ID"),    //Server ID of the server that reported the event
	/**
	 * Same string form as EventDateKey.DATE_TIME, so both enums' isKey accept "DATE_TIME".
	 */
	DATE_TIME("DATE_TIME"),  //Date & time when the event occurred
	;
	
	private String stringForm;
	private static Set<String> keys = null;
	
	static {
		keys = new HashSet<String>();
		for(EventStringKey so : values()) {
			keys.add(so.getStringForm());
		}		
	}
	
	private EventStringKey(String stringForm) {
		this.stringForm = stringForm;
	}	
	
	/**
	 * Matches string forms like "fileName", not constant names; null or an unknown key gives
	 * false.
	 */
	public boolean isKey(String key) {
		return keys.contains(key);
	}

	public String getStringForm() {
		return this.stringForm;
	}
}
