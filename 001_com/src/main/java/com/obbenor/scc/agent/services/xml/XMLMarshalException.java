package com.obbenor.scc.agent.services.xml;

/**
 * Thrown when the XML service cannot turn a service definition or document into its bean, or a bean
 * into XML.
 */
public class XMLMarshalException extends Exception {

	private static final long serialVersionUID = 1L;

	public XMLMarshalException(String message) {
		super(message);
	}

	public XMLMarshalException(String message, Throwable cause) {
		super(message, cause);
	}
}
