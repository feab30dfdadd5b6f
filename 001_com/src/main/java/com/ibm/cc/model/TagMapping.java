package com.ibm.cc.model;

import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.metadata.Attribute;

/** Copies a value of an event into a tag column (TAG1 ... TAG10) of a process or file transfer. */
public class TagMapping extends com.ibm.cc.model.generated.TagMapping {

	private Attribute _eventValueAttribute;

	public TagMapping() {
	}

	public Attribute getEventValueAttribute() {
		return _eventValueAttribute;
	}

	public void setEventValueAttribute(Attribute eventValueAttribute) {
		_eventValueAttribute = eventValueAttribute;
	}

	public void populate(Event event, Process process) {
		copy(event, process);
	}

	public void populate(Event event, FileTransfer transfer) {
		copy(event, transfer);
	}

	private void copy(Event event, Entity target) {
		Attribute tag = target.getDefinition().getAttribute(getAttribute());
		if (tag != null && _eventValueAttribute != null) {
			Object value = event.getValue(_eventValueAttribute);
			target.setValue(tag, value == null ? null : String.valueOf(value));
		}
	}
}
