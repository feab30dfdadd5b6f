package com.obbenor.hadrian.api;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The responses of several attribute queries, by query name, in the order they were added.
 */
public class AttributeQueryResponses implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;

	private Map<String, AttributeQueryResponse> responses = new LinkedHashMap<String, AttributeQueryResponse>();

	public void add(String name, AttributeQueryResponse response) {
		responses.put(name, response);
	}

	public Iterator<AttributeQueryResponse> iterator() {
		return responses.values().iterator();
	}
}
