/*
 * Checked exception whose getMessage returns the text given to the constructor, or null after the
 * no-argument constructor.
 */
package com.obbenor.scc.client.web.client;

@SuppressWarnings("serial")
public class InvalidSessionException extends Exception {
    
    private String msg;

    public InvalidSessionException() {}

    public InvalidSessionException(String msg) {
        super(msg);
        this.msg = msg;
    }

    public String getMessage() {
        return msg;
    }

}
