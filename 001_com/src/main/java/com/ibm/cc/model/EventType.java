package com.ibm.cc.model;

import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;

/** A type of event. */
public class EventType extends com.ibm.cc.model.generated.EventType {

	public EventType() {
	}

	/** The event type with this key; null, or a NoSuchObjectException when asked, if there is none. */
	public static EventType findByKey(Object key, boolean throwIfNotFound) {
		EventType found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null && throwIfNotFound) {
			throw new NoSuchObjectException("No EventType " + key);
		}
		return found;
	}
}
