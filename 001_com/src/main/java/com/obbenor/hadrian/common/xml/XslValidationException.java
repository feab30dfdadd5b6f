package com.obbenor.hadrian.common.xml;

/**
 * Thrown when a validation stylesheet reports errors for a document. The message is the
 * stylesheet's output, which XslValidationMsgParser reads as message keys and parameters.
 */
public class XslValidationException extends XmlParsingException {
    private static final long serialVersionUID = 1L;

    public XslValidationException(String message) {
        super(message, null, null);
    }
}
