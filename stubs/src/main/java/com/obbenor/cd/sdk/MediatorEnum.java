// Stand-in for the Connect:Direct SDK's MediatorEnum (com.obbenor.cd.sdk, the maker's): the typed
// records a node returned for one command, in order.
package com.obbenor.cd.sdk;

import java.util.Enumeration;
import java.util.List;

public class MediatorEnum implements Enumeration<Object> {
	private final List<Object> records;
	private int next;

	MediatorEnum(List<Object> records) {
		this.records = records;
	}

	public boolean hasMoreElements() {
		return next < records.size();
	}

	public boolean hasNext() {
		return hasMoreElements();
	}

	public Object nextElement() {
		if (next >= records.size()) throw new java.util.NoSuchElementException();
		return records.get(next++);
	}

	public Object getNextElement() throws MsgException {
		return nextElement();
	}

	/** Drops the records not read yet. */
	public void empty() {
		next = records.size();
	}

}
