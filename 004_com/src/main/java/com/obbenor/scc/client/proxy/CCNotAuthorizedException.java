/*
 * CCException subtype whose only addition is a message constructor, so callers can catch it on its
 * own.
 */
package com.obbenor.scc.client.proxy;

public class CCNotAuthorizedException extends CCException {
    public CCNotAuthorizedException(final String msg) {
        super(msg);
    }
}
