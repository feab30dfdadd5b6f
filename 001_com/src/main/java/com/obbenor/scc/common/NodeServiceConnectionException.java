package com.obbenor.scc.common;

import com.obbenor.component.common.i18n.Message;

/**
 * Thrown when the engine cannot connect to a node or loses its connection.
 */
public class NodeServiceConnectionException extends SCCException {

	private static final long serialVersionUID = 1L;

	public NodeServiceConnectionException(String msg) {
		super(msg);
	}

	public NodeServiceConnectionException(Message msg) {
		super(msg);
	}

	public NodeServiceConnectionException(Throwable nestedException) {
		super(nestedException);
	}

	public NodeServiceConnectionException(Message msg, Throwable nestedException) {
		super(msg, nestedException);
	}
}
