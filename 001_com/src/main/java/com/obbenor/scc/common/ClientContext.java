package com.obbenor.scc.common;

import java.io.Serializable;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The locale and time zone of the client (console, web client, REST caller) on whose behalf the engine
 * works; it travels with the client's calls so that the engine formats messages and dates for it.
 */
public class ClientContext implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Locale locale;
	private final TimeZone timeZone;

	public ClientContext(Locale locale, TimeZone timeZone) {
		this.locale = locale;
		this.timeZone = timeZone;
	}

	public Locale getLocale() {
		return locale;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}
}
