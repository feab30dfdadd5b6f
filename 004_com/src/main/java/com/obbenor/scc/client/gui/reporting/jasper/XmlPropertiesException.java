/*
 * Unchecked exception with a message and an optional cause, so callers need not declare it.
 */
package com.obbenor.scc.client.gui.reporting.jasper;

public class XmlPropertiesException extends RuntimeException{
	public XmlPropertiesException(String message){
		super(message);
	}
	
	public XmlPropertiesException(String message, Throwable cause) {
        	super(message, cause);
        }
}
