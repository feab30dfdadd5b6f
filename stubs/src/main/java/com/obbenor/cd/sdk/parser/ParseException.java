// Stand-in for the Connect:Direct SDK's command parser exception (com.obbenor.cd.sdk.parser, the
// maker's): the node could not parse a command text.
package com.obbenor.cd.sdk.parser;

public class ParseException extends Exception {
	private static final long serialVersionUID = 1L;

	public ParseException(String message) {
		super(message);
	}
}
