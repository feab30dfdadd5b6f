package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.util.XMLUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Turns an object's XML definition into a flat map and back. Each key is the element's path from
 * the root joined with periods ("service.serviceId"), each value the element's text.
 */
public class XMLProcessor {

	/** The definition as a map, e.g. "&lt;user&gt;&lt;id&gt;a&lt;/id&gt;&lt;/user&gt;" gives {user.id=a}. */
	public static HashMap process(String xml) throws CCException {
		try {
			return process(XMLUtil.getDocument(xml));
		} catch (ComponentException e) {
			throw new CCException("", e);
		}
	}

	public static HashMap process(Node node) throws CCException {
		Node root = node instanceof Document ? ((Document) node).getDocumentElement() : node;
		try {
			return new HashMap(XMLUtil.process(root, null));
		} catch (ComponentException e) {
			throw new CCException("", e);
		}
	}

	/** The root element name: the part of the first key before its first period. */
	public static String getPrefix(Map attribs) {
		for (Iterator it = attribs.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			int dot = key.indexOf('.');
			return dot < 0 ? key : key.substring(0, dot);
		}
		return null;
	}

	/** The map with "prefix." cut from the keys that start with it; other keys stay as they are. */
	public static HashMap removePrefix(String prefix, Map attribs) {
		HashMap result = new HashMap();
		String start = prefix + ".";
		for (Iterator it = attribs.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			String key = (String) e.getKey();
			result.put(key.startsWith(start) ? key.substring(start.length()) : key, e.getValue());
		}
		return result;
	}

	/** The XML of a map whose keys have no prefix, under a root element named prefix. */
	public static String buildXML(String prefix, Map attribs) {
		XMLElement root = new XMLElement(null, prefix);
		for (Iterator it = new TreeMap(attribs).entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			Object value = e.getValue();
			root.createElement((String) e.getKey()).setValue(escape(value == null ? "" : value.toString()));
		}
		markContainers(root);
		StringBuffer buffer = new StringBuffer();
		root.getXMLString(0, buffer);
		return buffer.toString();
	}

	/** An element without a value writes no tag, so each element that holds others gets an empty one. */
	private static void markContainers(XMLElement element) {
		if (element.value == null) {
			element.setValue("");
		}
		for (int i = 0; i < element.children.size(); i++) {
			markContainers((XMLElement) element.children.get(i));
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
