/*
 * SCCException subtype for visibility failures; it keeps no state, takes EngineMessage rather than
 * plain Message, and every constructor forwards its message and optional cause to SCCException
 * unchanged.
 */
package com.obbenor.scc.common;

import com.obbenor.scc.common.i18n.EngineMessage;

public class VisibilityException extends SCCException
{
	public VisibilityException() {
		super();
	}
	
	public VisibilityException(EngineMessage msg) {
		super(msg);
	}

	public VisibilityException(String msg) {
		super(msg);
	}

	public VisibilityException(Throwable nestedException) {
		super(nestedException);
	}

	public VisibilityException(String msg, Throwable nestedException) {
		super(msg, nestedException);
	}

	public VisibilityException(EngineMessage msg, Throwable nestedException) {
		super(msg, nestedException);
	}

}
