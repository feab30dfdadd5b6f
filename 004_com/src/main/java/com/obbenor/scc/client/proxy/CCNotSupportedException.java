/*
 * CCException subtype whose only addition is a message constructor, so callers can catch it on its
 * own.
 */
package com.obbenor.scc.client.proxy;

public class CCNotSupportedException extends CCException {
    public CCNotSupportedException(final String msg) {
        super(msg);
    }
}
