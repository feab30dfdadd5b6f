/*
 * Checked exception that GWT RPC can serialize to the client. getMessage returns the stored field,
 * which stays null when the no-argument constructor is used.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Notification of stale session.
 */
public class InvalidSessionException extends Exception implements IsSerializable {
    
    private String msg;
    
    public InvalidSessionException() {
    }
    
    public InvalidSessionException(String msg) {
        super(msg);
        this.msg = msg;
    }
    
    public String getMessage() {
        return this.msg;
    }
}
