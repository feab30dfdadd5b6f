/*
 * Marks configuration service failures as an SCCException. Every constructor passes its arguments
 * unchanged to the matching superclass constructor, taking a plain string or a Message, with or
 * without a nested cause.
 */
package com.obbenor.scc.common;

import com.obbenor.component.common.i18n.Message;

/**
 * An SCCException thrown for configuration service failures.
 */
public class ConfigServiceException extends SCCException {

	public ConfigServiceException() {
		super();
	}

	public ConfigServiceException(String msg) {
		super(msg);
	}

	public ConfigServiceException(Message msg) {
		super(msg);
	}

	public ConfigServiceException(Throwable nestedException) {
		super(nestedException);
	}

	public ConfigServiceException(String msg, Throwable nestedException) {
		super(msg, nestedException);
	}

	public ConfigServiceException(Message msg, Throwable nestedException) {
		super(msg, nestedException);
	}

}
