package com.obbenor.hadrian.common.xml;

/**
 * Thrown when XML text cannot be parsed or converted; keeps the XML that failed.
 */
public class XmlParsingException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private String xml;

    public XmlParsingException(String message, String xml, Throwable cause) {
        super(message, cause);
        this.xml = xml;
    }

    public String getXml() {
        return xml;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }
}
