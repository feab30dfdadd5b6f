/*
 * Exception for failures while processing daemons. It is built from a plain string or a Message,
 * with or without a cause, and each constructor passes its arguments straight to SCCException.
 */
package com.obbenor.scc.agent.services.node.ce.ceDaemonProcessing;

import com.obbenor.component.common.i18n.Message;
import com.obbenor.scc.common.SCCException;

public class CEDaemonProcessingException extends SCCException {

	public CEDaemonProcessingException(String message) {
		super(message);
	}

	public CEDaemonProcessingException(String message, Throwable ex) {
		super(message, ex);
	}	
	
	public CEDaemonProcessingException(Message message) {
		super(message);
	}
	
    public CEDaemonProcessingException(Message message, Throwable ex) {
		super(message, ex);
	}

}
