package com.obbenor.component.slc;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.EventNotificationAttr;
import com.obbenor.component.slc.group.SlcProperty;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * What identifies the process or transfer that an SLC monitor watches: attribute name to value,
 * under the event attribute names (nodeId, processName, destFile, ...). The monitors copy it into
 * the SLC events they raise and store it, encoded as text, with their recovery state.
 */
public class ProcInfo extends HashMap {

	private static final long serialVersionUID = 1L;

	/** The event attributes that identify a process or transfer. */
	private static final String[] PROCESS_ATTRIBUTES = { EventNotificationAttr.NODE_ID, EventNotificationAttr.NODE_TYPE,
		EventNotificationAttr.PROCESS_NAME, EventNotificationAttr.PROCESS_ID, EventNotificationAttr.PROCESS_QUEUE,
		EventNotificationAttr.REMOTE_NODE, EventNotificationAttr.ORIG_NODE, EventNotificationAttr.SUBMITTER_ID,
		EventNotificationAttr.SUBMITTER, EventNotificationAttr.SOURCE_FILE, EventNotificationAttr.DEST_FILE };

	public ProcInfo() {
	}

	/** Takes the identifying attributes that the event holds. */
	public ProcInfo(EventNotification event) {
		for (int i = 0; i < PROCESS_ATTRIBUTES.length; i++) {
			Object value = event.getAttribute(PROCESS_ATTRIBUTES[i]);
			if (value != null) {
				put(PROCESS_ATTRIBUTES[i], value);
			}
		}
	}

	public String getProcessName() {
		return getString(EventNotificationAttr.PROCESS_NAME);
	}

	/**
	 * @return the value under the name as text (an SLC property gives its value), or null
	 */
	public String getString(String name) {
		Object value = get(name);
		if (value instanceof SlcProperty) {
			return ((SlcProperty) value).valueAsString();
		}
		return value == null ? null : value.toString();
	}

	/**
	 * @return the entries as text, in the form that decodeProcessInformation reads
	 */
	public String encodeProcessInformation() {
		Properties props = new Properties();
		for (Iterator it = keySet().iterator(); it.hasNext();) {
			String name = String.valueOf(it.next());
			String value = getString(name);
			if (value != null) {
				props.setProperty(name, value);
			}
		}
		StringWriter out = new StringWriter();
		try {
			props.store(out, null);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toString();
	}

	/**
	 * Adds the entries of text that encodeProcessInformation made.
	 */
	public void decodeProcessInformation(String encoded) throws IOException {
		if (encoded == null) {
			throw new IOException("No process information");
		}
		Properties props = new Properties();
		props.load(new StringReader(encoded));
		putAll((Map) props);
	}
}
