package com.obbenor.component.slc;

import com.obbenor.component.slc.monitor.SlcMonitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.jdom2.Element;

/**
 * XML views of the monitor collections, for the engine's debug pages.
 */
public class DebugUtil {

	private DebugUtil() {
	}

	/**
	 * @return a "monitors" element with the prefix and size as attributes and one "entry" per
	 *         key, holding the XML of the monitor or monitors stored under it
	 */
	public static Element produceXmlForMap(Map map, String prefix) {
		Element root = root(prefix, map.size());
		for (Iterator it = snapshot(map.entrySet()).iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			Element entryElem = new Element("entry");
			entryElem.setAttribute("key", String.valueOf(entry.getKey()));
			addValue(entryElem, entry.getValue());
			root.addContent(entryElem);
		}
		return root;
	}

	/**
	 * @return a "monitors" element with the prefix and size as attributes and the XML of each
	 *         monitor of the set
	 */
	public static Element produceXmlForSet(Collection set, String prefix) {
		Element root = root(prefix, set.size());
		addValue(root, set);
		return root;
	}

	/**
	 * @return as produceXmlForSet, for a list
	 */
	public static Element produceXmlForList(java.util.List list, String prefix) {
		return produceXmlForSet(list, prefix);
	}

	private static Element root(String prefix, int size) {
		Element root = new Element("monitors");
		root.setAttribute("prefix", prefix == null ? "" : prefix);
		root.setAttribute("size", String.valueOf(size));
		return root;
	}

	private static void addValue(Element parent, Object value) {
		if (value instanceof Collection) {
			for (Iterator it = snapshot((Collection) value).iterator(); it.hasNext();) {
				addValue(parent, it.next());
			}
		} else if (value instanceof SlcMonitor) {
			parent.addContent(((SlcMonitor) value).produceXml());
		} else {
			parent.addContent(new Element("value").setText(String.valueOf(value)));
		}
	}

	/** A copy taken while holding the collection's lock, so that it may be iterated freely. */
	private static Collection snapshot(Collection c) {
		synchronized (c) {
			return new ArrayList(c);
		}
	}
}
