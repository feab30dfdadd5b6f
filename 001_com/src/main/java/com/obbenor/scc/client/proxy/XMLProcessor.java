package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.w3c.dom.Document;

/**
 * Turns an XML document into a flat map and back. Every element becomes a key made of its
 * tag path from the root, such as "service.serviceId"; repeated list entries whose path is in
 * indexedTagNames get an index, such as "group.nodes.node[0]", "group.nodes.node[1]".
 */
public class XMLProcessor {
	private static final Logger logger = Logger.Factory.getLogger(XMLProcessor.class);

	/** Full tag paths (root included, index left out) of the list entries that are numbered. */
	public static final Map<String, String> indexedTagNames = new HashMap<String, String>();

	/** Tag name to the root tag of the documents in which its value is written as CDATA. */
	public static final Map<String, String> cdataTagNames = new HashMap<String, String>();

	private static final String PASSWORD_TAG = "password";

	static {
		String[] roots = { "action", "calendar", "calendarSchedule", "dataVisibilityGroup",
				"durationSchedule", "emailList", "group", "linkedRule", "messageId", "messageList",
				"metadataAction", "node", "report", "reportSchedule", "role", "rule", "ruleSchedule",
				"scheduledReport", "serverGroup", "service", "sla", "slaCalendar", "slaGroup",
				"slaSchedule", "slaWCGroup", "user", "workflowSlcGroup" };
		String[] lists = { "emailLists.emailList", "eventTypes.eventType",
				"exclusionList.date", "fileNames.fileName", "inclusionList.date",
				"messageIds.messageId", "messageLists.messageList", "milestones.milestone.properties.property", "nodes.node",
				"processes.process", "recurrencePattern.weekly.weekday",
				"remoteNodes.remoteNode", "reportSchedules.reportSchedule", "reports.report",
				"roles.role", "ruleSchedules.ruleSchedule", "schedules.schedule",
				"serverGroups.serverGroup", "submitters.submitter",
				"visibilityCriteriaList.visibilityCriteria", "visibilityGroups.visibilityGroup" };
		for (int i = 0; i < roots.length; i++) {
			for (int j = 0; j < lists.length; j++) {
				indexedTagNames.put(roots[i] + "." + lists[j], lists[j]);
			}
		}
		// a criteria's match expression may hold characters that XML would otherwise take as markup
		cdataTagNames.put("match", "dataVisibilityGroup");
	}

	public static HashMap process(String xml) throws CCException {
		try {
			return process(XMLUtil.getDocument(xml));
		} catch (CCException ex) {
			throw ex;
		} catch (Exception ex) {
			throw failure(ex);
		}
	}

	public static HashMap process(File file) throws CCException {
		try {
			return process(XMLUtil.getDocument(file));
		} catch (CCException ex) {
			throw ex;
		} catch (Exception ex) {
			throw failure(ex);
		}
	}

	public static HashMap process(Document doc) throws CCException {
		try {
			return new HashMap(XMLUtil.process(doc.getDocumentElement(), indexedTagNames));
		} catch (Exception ex) {
			throw failure(ex);
		}
	}

	private static CCException failure(Exception ex) {
		CCException ccex = CCException.create(ex.getMessage());
		ccex.initCause(ex);
		return ccex;
	}

	/** The root tag of a map made by process: the part of its keys before the first ".". */
	public static String getPrefix(Map map) {
		Iterator it = map.keySet().iterator();
		if (!it.hasNext()) {
			return null;
		}
		String key = it.next().toString();
		int dot = key.indexOf('.');
		return (dot == -1) ? key : key.substring(0, dot);
	}

	/**
	 * Strips "prefix." from the keys that start with it and drops the key that is the prefix
	 * itself; other keys stay as they are.
	 */
	public static HashMap removePrefix(String prefix, Map map) {
		return removePrefix(prefix, map, false);
	}

	/** As removePrefix, but keys that do not start with "prefix." are left out. */
	public static HashMap removePrefixDiscardOthers(String prefix, Map map) {
		return removePrefix(prefix, map, true);
	}

	private static HashMap removePrefix(String prefix, Map map, boolean discardOthers) {
		HashMap result = new HashMap();
		String start = prefix + ".";
		Iterator it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			String key = entry.getKey().toString();
			if (key.startsWith(start)) {
				result.put(key.substring(start.length()), entry.getValue());
			} else if (!discardOthers && !key.equals(prefix)) {
				result.put(key, entry.getValue());
			}
		}
		return result;
	}

	/**
	 * Builds the document under root tag prefix from a flat map. Keys starting with "_" (values
	 * the console adds) and null values are left out; "a.b[0]", "a.b[1]" become repeated "b"
	 * elements inside "a".
	 */
	public static String buildXML(String prefix, Map attributes) {
		XMLElement root = new XMLElement(null, prefix);
		root.setValue("");
		String[] keys = (String[]) attributes.keySet().toArray(new String[0]);
		Arrays.sort(keys, INDEX_ORDER);
		for (int i = 0; i < keys.length; i++) {
			String key = keys[i];
			Object value = attributes.get(key);
			if (key.startsWith("_") || value == null) {
				continue;
			}
			// every element on the way gets a tag, but not the one that only groups numbered entries
			String[] parts = key.split("\\.");
			String path = "";
			for (int j = 0; j < parts.length - 1; j++) {
				path = (j == 0) ? parts[j] : path + "." + parts[j];
				XMLElement element = root.createElement(path);
				if (element.value == null && parts[j].indexOf('[') == -1) {
					element.setValue("");
				}
			}
			String text = value.toString();
			if (prefix.equals(cdataTagNames.get(key))) {
				text = "<![CDATA[" + text + "]]>";
			} else {
				text = substituteEntityValues(text);
			}
			XMLElement element = root.createElement(key);
			element.setValue(text);
			if (key.endsWith("]")) {
				// the numbered entry's own tag is written by the entry, not by its holder
				element.parent.value = null;
			}
		}
		StringBuffer buffer = new StringBuffer();
		root.getXMLString(0, buffer);
		return buffer.toString();
	}

	/**
	 * The node's definition as buildXML writes it, with the queue limits that the node keeps under
	 * "_processQueueLimits" as its "monitoredQueueList" of "queue" elements (the form the engine reads).
	 */
	public static String buildNodeXML(String prefix, Map attributes, Object node) {
		String xml = buildXML(prefix, attributes);
		Object queues = attributes.get("_processQueueLimits");
		if (!(queues instanceof CCOrderedList) || ((CCOrderedList) queues).getChildren().isEmpty()) {
			return xml;
		}
		StringBuffer list = new StringBuffer("<monitoredQueueList>");
		for (Iterator it = ((CCOrderedList) queues).getChildren().iterator(); it.hasNext();) {
			list.append(((CCObject) it.next()).getXMLString());
		}
		return insert(xml, prefix, list.append("</monitoredQueueList>").toString());
	}

	/** buildXML, with the linked rule that the rule keeps under "_linkedRule" as its "linkedRule" element. */
	public static String buildRuleXML(String prefix, Map attributes, Object rule) {
		String xml = buildXML(prefix, attributes);
		Object linkedRule = attributes.get("_linkedRule");
		if (!(linkedRule instanceof Map)) {
			return xml;
		}
		return insert(xml, prefix, buildXML("linkedRule", (Map) linkedRule));
	}

	/** Puts inner before the closing root tag of xml. */
	private static String insert(String xml, String prefix, String inner) {
		int end = xml.lastIndexOf("</" + prefix + ">");
		if (end == -1 || inner.length() == 0) {
			return xml;
		}
		return xml.substring(0, end) + inner + xml.substring(end);
	}

	/** Replaces the characters that XML text cannot hold as they are by their entities. */
	public static String substituteEntityValues(String value) {
		if (value == null) {
			return null;
		}
		StringBuffer buffer = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': buffer.append("&amp;"); break;
			case '<': buffer.append("&lt;"); break;
			case '>': buffer.append("&gt;"); break;
			case '"': buffer.append("&quot;"); break;
			case '\'': buffer.append("&apos;"); break;
			default: buffer.append(c);
			}
		}
		return buffer.toString();
	}

	/** Stars out the value of the first password element, written plain or escaped, for logging. */
	public static String hidePassword(String xml) {
		if (xml == null || xml.indexOf(PASSWORD_TAG) == -1) {
			return xml;
		}
		String tag = "<" + PASSWORD_TAG + ">";
		if (xml.indexOf(tag) == -1) {
			tag = "&lt;" + PASSWORD_TAG + "&gt;";
		}
		int start = xml.indexOf(tag);
		if (start == -1) {
			return xml;
		}
		start += tag.length();
		int end = xml.indexOf(tag.startsWith("<") ? "<" : "&lt;", start);
		if (end == -1) {
			end = xml.indexOf("&lt;", start);
		}
		if (end == -1) {
			end = xml.length();
		}
		char[] buffer = xml.toCharArray();
		Arrays.fill(buffer, start, end, '*');
		return new String(buffer);
	}

	/** Writes the map's keys and values, sorted by key, to the debug log. */
	public static void dump(Map map) {
		if (!logger.isDebug() || map == null) {
			return;
		}
		Set keys = new TreeSet(INDEX_ORDER);
		keys.addAll(map.keySet());
		Iterator it = keys.iterator();
		while (it.hasNext()) {
			Object key = it.next();
			logger.debug(key + "=" + map.get(key));
		}
	}

	/** Orders keys by name, and the numbered entries of one list by their number. */
	private static final Comparator INDEX_ORDER = new Comparator() {
		public int compare(Object o1, Object o2) {
			return pad(o1.toString()).compareTo(pad(o2.toString()));
		}

		private String pad(String key) {
			StringBuffer buffer = new StringBuffer();
			int i = 0;
			while (i < key.length()) {
				char c = key.charAt(i++);
				buffer.append(c);
				if (c == '[') {
					int close = key.indexOf(']', i);
					if (close == -1) {
						continue;
					}
					String number = key.substring(i, close);
					for (int n = number.length(); n < 10; n++) {
						buffer.append('0');
					}
					buffer.append(number);
					i = close;
				}
			}
			return buffer.toString();
		}
	};
}
