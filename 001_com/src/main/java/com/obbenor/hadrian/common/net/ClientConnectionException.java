package com.obbenor.hadrian.common.net;

/**
 * Thrown when a client cannot connect to the server; the cause is the underlying failure
 * (often a ConnectionException).
 */
public class ClientConnectionException extends Exception {
    private static final long serialVersionUID = 1L;

    public ClientConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
