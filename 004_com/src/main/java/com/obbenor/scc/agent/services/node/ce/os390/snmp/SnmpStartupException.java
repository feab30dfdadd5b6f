/*
 * Signals that the SNMP trap dispatcher could not be started. It carries plain text or a localized
 * Message, with an optional cause, to SCCException.
 */
package com.obbenor.scc.agent.services.node.ce.os390.snmp;

import com.obbenor.component.common.i18n.Message;
import com.obbenor.scc.common.SCCException;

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
