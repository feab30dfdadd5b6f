package com.obbenor.component.persistence;

/**
 * Holds the exception and the concerned object so that it can be
 * passed to the listeners.
 */
public class ListenerObject {

	/**
	 * Either field may be null. The pool passes a null object when creating a pooled connection
	 * fails.
	 */
	private Exception ex;
	private Object obj;

	public ListenerObject( Exception ex, Object obj ) {
		this.ex = ex;
		this.obj = obj;
	}

	public Exception getException() {
		return ex;
	}

	public Object getObject() {
		return obj;
	}
}
