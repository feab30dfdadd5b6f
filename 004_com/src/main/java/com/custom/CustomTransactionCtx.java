/*
 * Holds objects for one transaction in a HashMap keyed by any object, with add, get and remove
 * passing straight to it; begin, commit, end and rollback do nothing, so rollback restores
 * nothing.
 */
package com.custom;

import com.obbenor.ui.web.framework.extensions.ISCUITransactionContext;

import java.util.HashMap;

public class CustomTransactionCtx implements ISCUITransactionContext {
	/**
	 * Adding an existing key replaces its value; an unknown key gets null.
	 */
	private HashMap transactionObjectMap = new HashMap();
	
	@Override
	public void addTransactionObject(Object key, Object value) {
		transactionObjectMap.put(key, value);
	}

	@Override
	public void begin() {
		// Do Nothing
	}

	@Override
	public void commit() {
		// Do Nothing
	}

	@Override
	public void end() {
		// Do Nothing
	}

	@Override
	public Object getTransactionObject(Object key) {
		return transactionObjectMap.get(key);
	}

	@Override
	public void removeTransactionObject(Object key) {
		transactionObjectMap.remove(key);
	}

	@Override
	public void rollback() {
		// Do Nothing
	}

}
