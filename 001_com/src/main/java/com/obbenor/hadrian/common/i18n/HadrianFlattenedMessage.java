package com.obbenor.hadrian.common.i18n;

/**
 * @see    HadrianMessage
 */
public class HadrianFlattenedMessage extends HadrianMessage {
    /**
     * Stores the text unchanged, so getMessage and getCleanMessage both return msg exactly as
     * given.
     */
    public HadrianFlattenedMessage(String msg) {
        super(msg);
        this.message = msg;
    }

    /** A message whose key and text were formatted elsewhere, such as a server's reply. */
    public HadrianFlattenedMessage(String key, String msg) {
        super(key);
        this.message = msg;
    }

    public String getCleanMessage() {

        return this.message;
    }
    
    @Override
    public String getMessage() {
        return this.message;
    }
}
