/*
 * Raised when a trap PDU is rejected, either by sender validation or because a required variable
 * is missing or malformed. The constructors pass text or a localized Message, with an optional
 * cause, straight to SCCException.
 */
package com.obbenor.scc.agent.services.node.ce.os390.snmp;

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
