/*
 * Tree of named elements built from dotted property paths and written out as indented XML text.
 * createElement turns a path such as "a.b[0]" into the chain a, b, 0, reusing existing children by
 * name, and getXMLString walks the tree depth first. An element whose name is an integer stands
 * for a list entry and is written with its parent's tag.
 */
package com.obbenor.scc.client.proxy;

import java.util.ArrayList;

public class XMLElement {
	/**
	 * Source of indentation, one space per level; an indent longer than this string makes
	 * substring throw.
	 */
	public static final String	SPACES		= "                                                                  ";

	int							index		= -1;
	XMLElement					parent		= null;
	String						name;
	String						value;
	ArrayList					children;

	public XMLElement(XMLElement parent, String name) {
		this.parent = parent;
		this.name = name;
		value = null;
		children = new ArrayList();
		try {
			index = Integer.valueOf(name);
		} catch (NumberFormatException ex) {
			// The name is not a number
		}
	}

	public String getName() {
		return name;
	}

	public void setValue(String value) {
		this.value = (value != null) ? value.trim() : null;
	}

	public void getXMLString(int indent, StringBuffer buffer) {
		// Only elements with a value get tags; an element without a value writes a newline, then
		// its children one level deeper, then its own indent. Example: a list element holding
		// child 0 with value v, written at indent 0, gives a newline followed by " <list>v</list>"
		// and a newline.
		if (value != null) {
			buffer.append(SPACES.substring(0, indent));
			buffer.append("<");
			buffer.append((index != -1) ? parent.getName() : getName());
			buffer.append(">");
		} else {
			buffer.append("\n");
		}
		if (value != null) {
			buffer.append(value);
		}
		int newIndent = indent + 1;
		for (int i = 0; i < children.size(); i++) {
			XMLElement child = (XMLElement) children.get(i);
			child.getXMLString(newIndent, buffer);
		}
		if (value != null) {
			buffer.append("</");
			buffer.append((index != -1) ? parent.getName() : getName());
			buffer.append(">\n");
		} else {
			buffer.append(SPACES.substring(0, indent));
		}
	}

	public XMLElement getChild(int index) {
		if (index >= 0 && index < children.size()) {
			return (XMLElement) children.get(index);
		}
		return null;
	}

	public XMLElement getChild(String name) {
		assert (name != null);

		XMLElement child = null;
		// Returns the first child with exactly that name, or null if none matches.
		for (int i = 0; i < children.size() && child == null; i++) {
			XMLElement test = (XMLElement) children.get(i);
			if (test.getName().equals(name)) {
				child = test;
			}
		}
		return child;
	}

	public XMLElement createElement(String tagName) {
		if (tagName == null) {
			return null;
		}

		XMLElement parent = this;
		XMLElement child = null;

		tagName = normalizeName(tagName);
		String[] parts = tagName.split("\\.");
		for (int i = 0; i < parts.length; i++) {
			child = parent.getChild(parts[i]);
			if (child == null) {
				child = new XMLElement(parent, parts[i]);
				parent.children.add(child);
			}
			parent = child;
		}
		return child;
	}

	protected String normalizeName(String tagName) {
		tagName = tagName.replace('[', '.');
		// "a.b[0]" becomes "a.b.0", and "a[0].b" becomes "a.0.b".
		return tagName.replace("]", "").trim();
	}
}
