/*
 * Checked exception for a malformed or unknown trap PDU, or one from an unexpected host, built
 * from a string or localized Message with an optional cause.
 */
package com.obbenor.scc.agent.services.node.cd.select;

import com.obbenor.component.common.i18n.Message;
import com.obbenor.scc.common.SCCException;

public class InvalidPDUException extends SCCException {

	public InvalidPDUException() {
		super();
	}

	public InvalidPDUException(String message) {
		super(message);
	}

	public InvalidPDUException(String message, Exception ex) {
		super(message, ex);
	}

	public InvalidPDUException(Message message) {
		super(message);
	}

	public InvalidPDUException(Message message, Exception ex) {
		super(message, ex);
	}
}
