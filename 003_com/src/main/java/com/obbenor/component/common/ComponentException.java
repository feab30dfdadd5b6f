package com.obbenor.component.common;

import com.obbenor.component.common.i18n.Message;

/**
 * Represents a problems occured inside a Component.
 */

public class ComponentException extends Exception {
    private Message message;

    /**
     * Creates a new ComponentException without message or detail.
     */
    public ComponentException() {
        super();
    }

    /**
     * Creates a new ComponentException with given message.
     * 
     * @param msg the message
     */
    public ComponentException(String msg) {
        super(msg);
    }

    /**
     * Creates a new ComponentException with given argument.
     * 
     * @param msg the message
     */
    public ComponentException(Message msg) {
        // No String message and no cause is set, so the text comes only from msg.
        this.message = msg;
    }

    /**
     * Creates a new ComponentException with given nested exceptions.
     * 
     * @param nestedException original error
     */
    public ComponentException(Throwable nestedException) {
        super(nestedException);
    }

    /**
     * Creates a new ComponentException with arguments given.
     * 
     * @param msg message
     * @param nestedException original error
     */
    public ComponentException(String msg, Throwable nestedException) {
        super(msg, nestedException);
    }

    /**
     * Creates a new ComponentException with arguments given.
     * 
     * @param msg message
     * @param nestedException original error
     */
    public ComponentException(Message msg, Throwable nestedException) {
        // super(cause) makes the base message the cause's toString(), but getMessage() returns
        // msg's text whenever msg is non-null.
        super(nestedException);
        this.message = msg;
    }

    @Override
    public String getMessage() {
        // A Message, when set, takes precedence over both the String message and the cause's text.
        // With a null Message this falls back to the standard message.
        return message == null ? super.getMessage() : message.getMessage();
    }

}
