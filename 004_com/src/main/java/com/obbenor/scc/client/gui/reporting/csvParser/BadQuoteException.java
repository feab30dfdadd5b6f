package com.obbenor.scc.client.gui.reporting.csvParser;

/**
 * Checked exception; both constructors only pass through to Exception.
 */
public class BadQuoteException extends Exception {

    /**
     * Creates a BadQuoteException with no message
     */
    public BadQuoteException() {
	    super();
    }

    /**
     * Creates a BadQuoteException with a detailed message
     */
	public BadQuoteException(String message) {
		super(message);
	}
}
