package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Turns the XML the agent sends into a flat attribute map and back. Each element gives one entry
 * whose key is its dotted path from the root ("service.serviceId") and whose value is its trimmed
 * text ("" for an element that only holds others). Elements that repeat under one parent get an
 * index: "event.remoteNode.remoteNodeName[0]", "[1]", ... ; {@link XMLElement} writes such keys
 * back as repeated tags.
 */
public class XMLProcessor {

	private static final Logger logger = Logger.Factory.getLogger(XMLProcessor.class);

	/**
	 * The dotted paths (without the index) of every element that {@link #process(Document)} has
	 * met repeated under one parent, e.g. "netmap.remoteNode.remoteNodeName".
	 */
	public static final Map indexedTagNames = new ConcurrentHashMap();

	/**
	 * For every element that {@link #process(Document)} has met holding CDATA text, its path
	 * without the root element mapped to the root element's name, e.g. "nodes.node" to
	 * "dataVisibilityGroup".
	 */
	public static final Map cdataTagNames = new ConcurrentHashMap();

	private static final Pattern PASSWORD_TAG = Pattern.compile("(<(\\w*passw(?:or)?d\\w*)>)[^<]*(</\\2>)", Pattern.CASE_INSENSITIVE);
	private static final Pattern PASSWORD_PAIR = Pattern.compile("(\\b\\w*passw(?:or)?d\\w*\\s*=\\s*)[^,;}&\\s]*", Pattern.CASE_INSENSITIVE);

	public static HashMap process(String xml) throws CCException {
		if (xml == null) {
			throw CCException.create("No XML to process");
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml.trim())));
			return process(doc);
		} catch (CCException e) {
			throw e;
		} catch (Exception e) {
			throw CCException.create(e.getMessage(), CCException.stackTraceToString(e));
		}
	}

	public static HashMap process(Document doc) throws CCException {
		if (doc == null || doc.getDocumentElement() == null) {
			throw CCException.create("No XML to process");
		}
		HashMap map = new HashMap();
		Element root = doc.getDocumentElement();
		addElement(map, root.getNodeName(), root);
		return map;
	}

	private static void addElement(Map map, String key, Element element) {
		StringBuffer text = new StringBuffer();
		List children = new ArrayList();
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				children.add(n);
			} else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
				text.append(n.getNodeValue());
				int dot = key.indexOf('.');
				if (n.getNodeType() == Node.CDATA_SECTION_NODE && dot > 0) {
					cdataTagNames.put(key.substring(dot + 1), key.substring(0, dot));
				}
			}
		}
		map.put(key, text.toString().trim());

		Map counts = new HashMap();
		for (int i = 0; i < children.size(); i++) {
			String name = ((Node) children.get(i)).getNodeName();
			Integer c = (Integer) counts.get(name);
			counts.put(name, Integer.valueOf(c == null ? 1 : c.intValue() + 1));
		}
		Map seen = new HashMap();
		for (int i = 0; i < children.size(); i++) {
			Element child = (Element) children.get(i);
			String name = child.getNodeName();
			String childKey = key + "." + name;
			if (((Integer) counts.get(name)).intValue() > 1) {
				Integer index = (Integer) seen.get(name);
				int idx = index == null ? 0 : index.intValue();
				seen.put(name, Integer.valueOf(idx + 1));
				indexedTagNames.put(childKey, name);
				childKey = childKey + "[" + idx + "]";
			}
			addElement(map, childKey, child);
		}
	}

	/**
	 * The root element's name: the one key without a dot.
	 */
	public static String getPrefix(Map map) {
		if (map == null) {
			return null;
		}
		for (Iterator it = map.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			if (key.indexOf('.') < 0) {
				return key;
			}
		}
		return null;
	}

	/**
	 * The entries under prefix with "prefix." taken off their keys; the entry of prefix itself goes,
	 * entries that lie elsewhere stay as they are.
	 */
	public static HashMap removePrefix(String prefix, Map map) {
		return removePrefix(prefix, map, false);
	}

	/**
	 * As removePrefix, but entries that do not lie under prefix go too.
	 */
	public static HashMap removePrefixDiscardOthers(String prefix, Map map) {
		return removePrefix(prefix, map, true);
	}

	private static HashMap removePrefix(String prefix, Map map, boolean discardOthers) {
		HashMap result = new HashMap();
		if (map == null) {
			return result;
		}
		String start = prefix + ".";
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			String key = String.valueOf(e.getKey());
			if (key.startsWith(start)) {
				result.put(key.substring(start.length()), e.getValue());
			} else if (!discardOthers && !key.equals(prefix)) {
				result.put(key, e.getValue());
			}
		}
		return result;
	}

	/**
	 * The XML of a root element named prefix holding one element per attribute; keys and values are
	 * as {@link #process(String)} gives them without the prefix. Attributes whose key starts with
	 * "_" hold the object's own helpers (a node's process lists, its type name) and are left out.
	 */
	public static String buildXML(String prefix, Map attributes) {
		XMLElement root = new XMLElement(null, prefix);
		root.setValue("");
		if (attributes != null) {
			TreeMap sorted = new TreeMap(INDEX_ORDER);
			sorted.putAll(toStringKeys(attributes));
			for (Iterator it = sorted.keySet().iterator(); it.hasNext();) {
				if (((String) it.next()).startsWith("_")) {
					it.remove();
				}
			}
			for (Iterator it = sorted.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				Object value = e.getValue();
				root.createElement((String) e.getKey()).setValue(value == null ? "" : substituteEntityValues(value.toString()));
			}
			openContainers(root);
		}
		StringBuffer buffer = new StringBuffer();
		root.getXMLString(0, buffer);
		return buffer.toString();
	}

	/** Key order in which "a[2]" comes before "a[10]". */
	private static final Comparator INDEX_ORDER = new Comparator() {
		public int compare(Object a, Object b) {
			return pad((String) a).compareTo(pad((String) b));
		}

		private String pad(String key) {
			Matcher m = INDEX.matcher(key);
			StringBuffer buf = new StringBuffer();
			while (m.find()) {
				m.appendReplacement(buf, "[" + String.format("%010d", Long.valueOf(m.group(1))) + "]");
			}
			m.appendTail(buf);
			return buf.toString();
		}
	};

	private static final Pattern INDEX = Pattern.compile("\\[(\\d+)\\]");

	/**
	 * An element that holds others but has no entry of its own still gets its tag, unless it only
	 * holds the items of a repeated element.
	 */
	private static void openContainers(XMLElement element) {
		for (int i = 0; i < element.children.size(); i++) {
			XMLElement child = (XMLElement) element.children.get(i);
			boolean items = child.children.size() > 0 && ((XMLElement) child.children.get(0)).index != -1;
			if (child.value == null && !items) {
				child.setValue("");
			}
			openContainers(child);
		}
	}

	/**
	 * The XML of a node's attributes, as {@link #buildXML(String, Map)} writes them.
	 */
	public static String buildNodeXML(String prefix, Map attributes, Object node) {
		return buildXML(prefix, attributes);
	}

	/**
	 * The XML of a rule's attributes, as {@link #buildXML(String, Map)} writes them.
	 */
	public static String buildRuleXML(String prefix, Map attributes, Object rule) {
		return buildXML(prefix, attributes);
	}

	private static Map toStringKeys(Map attributes) {
		Map m = new HashMap();
		for (Iterator it = attributes.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			if (e.getKey() != null) {
				m.put(e.getKey().toString(), e.getValue());
			}
		}
		return m;
	}

	/**
	 * The text with the characters XML reserves written as entities.
	 */
	public static String substituteEntityValues(String value) {
		if (value == null) {
			return null;
		}
		StringBuffer buf = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': buf.append("&amp;"); break;
				case '<': buf.append("&lt;"); break;
				case '>': buf.append("&gt;"); break;
				case '"': buf.append("&quot;"); break;
				case '\'': buf.append("&apos;"); break;
				default: buf.append(c);
			}
		}
		return buf.toString();
	}

	/**
	 * The text with the value of every password element or password=value pair masked, for logs.
	 */
	public static String hidePassword(String text) {
		if (text == null) {
			return null;
		}
		String s = PASSWORD_TAG.matcher(text).replaceAll("$1********$3");
		return PASSWORD_PAIR.matcher(s).replaceAll("$1********");
	}

	/**
	 * Writes the map's entries to the debug log.
	 */
	public static void dump(Map map) {
		if (logger.isDebug() && map != null) {
			for (Iterator it = new TreeMap(toStringKeys(map)).entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				logger.debug(e.getKey() + " = " + e.getValue());
			}
		}
	}

}
