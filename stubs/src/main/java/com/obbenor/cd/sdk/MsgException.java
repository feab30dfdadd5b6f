// Stand-in for the Connect:Direct SDK's MsgException (com.obbenor.cd.sdk, the maker's): a node
// answered a command with an error record (message id, completion code, short text).
package com.obbenor.cd.sdk;

import java.util.Collections;
import java.util.Enumeration;

public class MsgException extends Exception {
	private static final long serialVersionUID = 1L;
	private final String msgId;
	private final int returnCode;
	private final String text;

	public MsgException(String msgId, int returnCode, String text) {
		super(msgId + " " + text);
		this.msgId = msgId;
		this.returnCode = returnCode;
		this.text = text;
	}

	public String getMsgId() {
		return msgId;
	}

	public int getReturnCode() {
		return returnCode;
	}

	/** The message as shown to a user: id, completion code and text. */
	public String getDisplayMsg() {
		return msgId + " (CCOD=" + returnCode + ") " + text;
	}

	/** The message lines of the error, here the one display line. */
	public Enumeration<String> elements() {
		return Collections.enumeration(Collections.singletonList(getDisplayMsg()));
	}
}
