package com.obbenor.hadrian.api;

import java.util.Iterator;
import java.util.TreeMap;

/**
 * The attributes that one named attribute query returned, grouped by namespace. Iterating gives
 * one map per namespace, from attribute name to attribute. An attribute added again under the
 * same namespace and name adds its values to the one already held.
 */
public class AttributeQueryResponse implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;

	private String name;
	private TreeMap<String, TreeMap<String, QueryResponseAttribute>> namespaces =
		new TreeMap<String, TreeMap<String, QueryResponseAttribute>>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void add(String namespace, QueryResponseAttribute attr) {
		TreeMap<String, QueryResponseAttribute> attrs = namespaces.get(namespace);
		if (attrs == null) {
			attrs = new TreeMap<String, QueryResponseAttribute>();
			namespaces.put(namespace, attrs);
		}
		String key = attr.getName() == null ? "" : attr.getName();
		QueryResponseAttribute held = attrs.get(key);
		if (held == null) {
			attrs.put(key, attr);
		} else if (held != attr) {
			for (Iterator<Object> it = attr.getValues(); it.hasNext();) {
				held.addValue(it.next());
			}
		}
	}

	/** @return the per-namespace maps, in namespace order */
	public Iterator<TreeMap<String, QueryResponseAttribute>> iterator() {
		return namespaces.values().iterator();
	}
}
