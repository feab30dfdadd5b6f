package com.obbenor.scc.agent.services.node.cd.select;

import com.obbenor.component.common.i18n.Message;
import com.obbenor.scc.common.SCCException;

/**
 * Raised when the trap dispatcher fails with an I/O error (CNCE058E) or rejects an argument
 * (CNCE059E).
 */
public class SnmpStartupException extends SCCException {
	public SnmpStartupException(String message) {
		super(message);
	}

	public SnmpStartupException(String message, Throwable cause) {
		super(message, cause);
	}

	public SnmpStartupException(Message message) {
		super(message);
	}

	public SnmpStartupException(Message message, Throwable cause) {
		super(message, cause);
	}
}
