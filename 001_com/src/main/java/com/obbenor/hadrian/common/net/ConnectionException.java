package com.obbenor.hadrian.common.net;

/**
 * Thrown when a connection factory cannot create, configure or connect a socket.
 */
public class ConnectionException extends Exception {
    private static final long serialVersionUID = 1L;

    public ConnectionException(String message) {
        super(message);
    }

    public ConnectionException(Throwable cause) {
        super(cause);
    }
}
