/*
 * Builds a tree of named elements from dotted or bracketed paths and writes it out as indented
 * XML-like text. createElement splits a path into parts and walks or creates one child per part.
 * getXMLString then writes the tree recursively. Children whose names parse as integers act as
 * list entries and are written with their parent's tag.
 */
package com.obbenor.scc.web.client;

import java.util.ArrayList;

public class XMLElement {

	public static final String SPACES = "                                                                  ";
	
	/**
	 * -1 means the name is not an integer; a name of "-1" also gives -1 and is handled as an
	 * ordinary name.
	 */
	int index = -1;
	XMLElement parent;
	String name;
	String value;
	ArrayList children;
	
	public XMLElement(XMLElement parent, String name) {
		super();
		this.parent = parent;
		this.name = name;
		this.value = null;
		children = new ArrayList();
		try {
			index = Integer.valueOf(name).intValue();
		} catch (NumberFormatException e) {			
			//not a number
		}
	}
	
	public String getName() {
		return name;
	}
	
	public void setValue(String value) {
		// A null value marks a container element, which getXMLString writes without tags.
		this.value = value != null ? value.trim() : null;
	}

	/**
	 * An element with a value is written as indent, then <tag>value, then its children, then
	 * </tag> and a newline. One without a value writes a newline, its children at indent+1, then
	 * trailing spaces. An indent longer than SPACES makes substring throw. For example, entry "1"
	 * under "items" with value "x" gives <items>x</items>.
	 */
	public void getXMLString(int indent, StringBuffer buffer) {
		if (value != null) {
			buffer.append(SPACES.substring(0,indent));
			buffer.append("<");
			buffer.append(index != -1 ? parent.getName() : getName());
			buffer.append(">");
		} else {
			buffer.append("\n");
		}
		if (value != null) {
			buffer.append(value);
		}
		int newIndent = indent + 1;
		for (int i = 0; i < children.size(); i++) {
			XMLElement child = (XMLElement)children.get(i);
			child.getXMLString(newIndent, buffer);
		}
		if (value != null) {
			buffer.append("</");
			buffer.append(index != -1 ? parent.getName() : getName());
			buffer.append(">\n");
		} else {
			buffer.append(SPACES.substring(0,indent));
		}
	}

	public XMLElement getChild(int index) {
		if(index < 0||index >= children.size()) return null;
		return (XMLElement)children.get(index);
	}
	
	public XMLElement getChild(String name) {
		assert name != null;
		XMLElement child = null;
		// Stops at the first match, so a later child with the same name is never returned.
		for (int i = 0; i < children.size() && child == null; i++) {
			XMLElement test = (XMLElement)children.get(i);
			if (test.getName().equals(name)) {
				child = test;
			}
		}
		return child;
	}
	
	public XMLElement createElement(String tagName) {
		if (tagName == null)
			return null;
		XMLElement parent = this;
		XMLElement child = null;
		// For example, "items[1].id" becomes "items.1.id", which gives the parts items, 1 and id.
		// Existing parts are reused, so the same path always returns the same element, while
		// "a..b" creates a child named "".
		tagName = normalizeName(tagName);
		String[] parts = tagName.split("\\.");
		for (int i = 0; i < parts.length;  i++) {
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
		return tagName.replace("]", "").trim();
	}
	
}
