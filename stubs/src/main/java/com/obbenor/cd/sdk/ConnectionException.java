// Stand-in for the Connect:Direct SDK's ConnectionException (com.obbenor.cd.sdk, the maker's): the
// node could not be reached or the connection broke.
package com.obbenor.cd.sdk;

public class ConnectionException extends MsgException {
	private static final long serialVersionUID = 1L;

	public ConnectionException(String text, Throwable cause) {
		super("CONN001E", 8, text);
		initCause(cause);
	}
}
