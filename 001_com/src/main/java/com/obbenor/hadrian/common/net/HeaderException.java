package com.obbenor.hadrian.common.net;

import java.io.IOException;

/**
 * A message from the authentication server whose header cannot be read: a connection-level failure,
 * after which the caller reconnects.
 */
public class HeaderException extends IOException {

	private static final long serialVersionUID = 1L;
}
