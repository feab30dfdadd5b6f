package com.obbenor.component.common.time.calendar;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.i18n.Message;

/**
 * A calendar definition that can't be read, stored, changed or removed.
 */
public class CalendarException extends ComponentException {

	private static final long serialVersionUID = 1L;

	public CalendarException(String msg) {
		super(msg);
	}

	public CalendarException(Message msg) {
		super(msg);
	}

	public CalendarException(Throwable nestedException) {
		super(nestedException);
	}

	public CalendarException(Message msg, Throwable nestedException) {
		super(msg, nestedException);
	}
}
