// Stand-in for the Connect:Direct SDK's KQVException (com.obbenor.cd.sdk, the maker's): KQV text
// that is not a well-formed record.
package com.obbenor.cd.sdk;

public class KQVException extends MsgException {
	private static final long serialVersionUID = 1L;

	public KQVException(String message) {
		super("KQVS001E", 8, message);
	}
}
