/*
 * Checked exception for invalid node configuration, such as a missing or unresolvable listener
 * host, carrying a plain string or a localized Message with an optional cause.
 */
package com.obbenor.scc.agent.services.node.cd.select;

import com.obbenor.component.common.i18n.Message;
import com.obbenor.scc.common.SCCException;

public class ConfigurationException extends SCCException {
	public ConfigurationException() {
	}

	public ConfigurationException(String message) {
		super(message);
	}

	public ConfigurationException(String message, Throwable err) {
		super(message, err);
	}

	public ConfigurationException(Message message) {
		super(message);
	}

	public ConfigurationException(Message message, Throwable err) {
		super(message, err);
	}

}
