package com.obbenor.scc.client.web.client;

/**
 * Failure of a web client call on the server, carrying the message shown to the user.
 */
@SuppressWarnings("serial")
public class CCWebException extends Exception {

    public CCWebException() {}

    public CCWebException(String msg) {
        super(msg);
    }

    public static CCWebException create(String msg) {
        return new CCWebException(msg);
    }

    public String getMsg() {
        return getMessage();
    }

}
