// Stand-in for the Connect:Direct SDK's LogonException (com.obbenor.cd.sdk, the maker's): the node
// refused the user id or password.
package com.obbenor.cd.sdk;

public class LogonException extends MsgException {
	private static final long serialVersionUID = 1L;

	public LogonException(String msgId, int returnCode, String text) {
		super(msgId, returnCode, text);
	}
}
