package com.obbenor.hadrian.api;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One attribute returned by an attribute query: its name and namespace, the name under which the
 * source returned it, its type ("string", "binary" or another) and its values.
 */
public class QueryResponseAttribute implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;

	private String name;
	private String namespace;
	private String returnedName;
	private String type;
	private List<Object> values = new ArrayList<Object>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public String getReturnedName() {
		return returnedName;
	}

	public void setReturnedName(String returnedName) {
		this.returnedName = returnedName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void addValue(Object value) {
		values.add(value);
	}

	public Iterator<Object> getValues() {
		return values.iterator();
	}
}
