package com.obbenor.ui.web.framework;

/**
 * A mashup cannot be invoked or refuses its input.
 */
@SuppressWarnings("serial")
public class SCUIMashupException extends SCUIException {

    private final String message;

    public SCUIMashupException(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

}
