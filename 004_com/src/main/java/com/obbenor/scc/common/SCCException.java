/*
 * Base checked exception that can carry either plain text or a Message object; getMessage prefers
 * the Message text, so callers read one method whichever constructor built the exception.
 */
package com.obbenor.scc.common;

import com.obbenor.component.common.i18n.Message;

public class SCCException extends Exception {

	private Message message;

	public SCCException() {

		super();
	}

	public SCCException(String msg) {

		super(msg);
	}
	
	/**
	 * Exception receives no text here, so a null msg makes getMessage return null.
	 */
	public SCCException(Message msg) {

		message = msg;
	}

	public SCCException (Throwable nestedException) {
		
		super (nestedException);
	}
	
	public SCCException (String msg, Throwable nestedException) {
		
		super (msg, nestedException);
	}

	public SCCException (Message msg, Throwable nestedException) {
		
		super (nestedException);
		message = msg;
	}

	// Overrides Exception.getMessage(). If this.message is not null, it will return
	// this.message.getMessage(). Otherwise, it will return super.getMessage().
	@Override
	public String getMessage() {
		return (message == null ? super.getMessage() : message.getMessage());
	}

    /**
     * Null unless one of the two Message constructors was used.
     */
    public Message getMsg() {
        return message;
    }
}
