package com.ibm.cc.event;

import com.ibm.saas.core.json.JSONArray;
import com.ibm.tenx.core.json.JSONObject;

import java.util.Set;

/**
 * One event a monitored server reported, as the JSON object that CC_UNPROCESSED_EVENT.EVENT holds,
 * e.g. {"event":"ServerStatus","status":"UP","occurred":"...","component":"..."}, together with
 * the row's event id and server id. Its "event" name gives its event type id.
 */
public class Event {

	private final JSONObject json;
	private long eventId;
	private long serverId;

	/** Parses the event's JSON text; text that is not a JSON object throws. */
	public Event(String json) {
		this.json = new JSONObject(json);
	}

	public long getEventId() {
		return eventId;
	}

	public void setEventId(long eventId) {
		this.eventId = eventId;
	}

	public long getServerId() {
		return serverId;
	}

	public void setServerId(long serverId) {
		this.serverId = serverId;
	}

	/** The names of the event's values. */
	public Set<String> nameSet() {
		return json.nameSet();
	}

	/**
	 * The named value, or null when absent or JSON null. A nested object comes back as a
	 * JSONObject, an array as a java.util.List and a number as a Number.
	 */
	public Object getValue(String name) {
		Object value = json.getValue(name);
		if (value instanceof org.json.JSONArray) {
			return ((org.json.JSONArray) value).toList();
		}
		return value;
	}

	/** The named value as text (a number as its digits), or null when absent or JSON null. */
	public String getString(String name) {
		Object value = getValue(name);
		return value == null ? null : value.toString();
	}

	/** The named JSON array, or null when the value is absent or not an array. */
	public JSONArray getArray(String name) {
		org.json.JSONArray values = json.optJSONArray(name);
		if (values == null) {
			return null;
		}
		JSONArray array = new JSONArray();
		for (Object value : values) {
			array.put(value);
		}
		return array;
	}

	/**
	 * The event type id (see com.obbenor.component.common.EventList) of the event's name: 1 step
	 * start, 2 step end, 3 process start, 4 process end, 5 server status, 9 process status, 12
	 * server command, 99 heartbeat. The Transfer... names share their Proc... or Step... code. An
	 * unknown or missing name gives 0.
	 */
	public int getEventTypeId() {
		String name = getString("event");
		if (name == null) {
			return 0;
		}
		switch (name) {
		case "StepStart":
		case "TransferStepStart":
			return 1;
		case "StepEnd":
		case "TransferStepEnd":
			return 2;
		case "ProcStart":
		case "TransferStart":
			return 3;
		case "ProcEnd":
		case "TransferEnd":
			return 4;
		case "ServerStatus":
			return 5;
		case "ProcStatus":
		case "TransferStatus":
			return 9;
		case "ServerCommand":
			return 12;
		case "Heartbeat":
			return 99;
		default:
			return 0;
		}
	}

	/** The event's JSON text. */
	@Override
	public String toString() {
		return json.toString();
	}
}
