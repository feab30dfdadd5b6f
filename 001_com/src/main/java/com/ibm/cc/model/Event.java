package com.ibm.cc.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** An event that a server reported, as the summarizer reads it. */
public class Event extends com.ibm.cc.model.generated.Event implements Comparable<Event> {

	private static final Pattern ELEMENT = Pattern.compile("<(\\w+)>([^<]*)</\\1>");

	public Event() {
	}

	/** Events order by their sequence number on the server, then by id. */
	@Override
	public int compareTo(Event other) {
		int c = compare(getSeqNum(), other.getSeqNum());
		return c != 0 ? c : compare(getEventId(), other.getEventId());
	}

	private static int compare(Long a, Long b) {
		return a == null ? (b == null ? 0 : -1) : b == null ? 1 : a.compareTo(b);
	}

	/** The type as its number (the code of Type). */
	public int getTypeInt() {
		return Integer.parseInt(getType().trim());
	}

	/** The simple elements of the event's XML, by name. */
	public Map<String, String> getXmlValues() {
		Map<String, String> values = new LinkedHashMap<String, String>();
		if (getXmlString() != null) {
			Matcher m = ELEMENT.matcher(getXmlString());
			while (m.find()) {
				values.put(m.group(1), m.group(2));
			}
		}
		return values;
	}
}
