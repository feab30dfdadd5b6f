/*
 * CCException subtype built from a message string only.
 */
package com.obbenor.scc.client.proxy;

public class CCLogonException extends CCException {
	public CCLogonException( String msg ) {
		super( msg );
	}
}
