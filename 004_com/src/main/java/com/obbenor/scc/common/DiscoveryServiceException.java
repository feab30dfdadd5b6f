/*
 * Exception type that callers can catch apart from other SCCException subclasses. Each constructor
 * passes its plain text, Message object or nested cause straight to the matching SCCException
 * constructor, and the class adds no state of its own.
 */
package com.obbenor.scc.common;

import com.obbenor.component.common.i18n.Message;

/**
 * This class defines an exception that is subclassed from SCCException.
 * @see SCCException
 */

public class DiscoveryServiceException extends SCCException {

    public DiscoveryServiceException() {
        super();
    }

    public DiscoveryServiceException(String msg) {
        super(msg);
    }

    public DiscoveryServiceException(Message msg) {
        super(msg);
    }

    public DiscoveryServiceException(Throwable nestedException) {
        super(nestedException);
    }

    public DiscoveryServiceException(String msg, Throwable nestedException) {
        super(msg, nestedException);
    }

    public DiscoveryServiceException(Message msg, Throwable nestedException) {
        super(msg, nestedException);
    }
}
