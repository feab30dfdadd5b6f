package com.obbenor.component.common.logging.log4j;

import org.apache.log4j.Level;

/**
 * The log4j levels that the facade's level names map to, TRACE included.
 */
class ExtraLevel extends Level {
	private static final long serialVersionUID = 1L;

	static final Level OFF = Level.OFF;
	static final Level ERROR = Level.ERROR;
	static final Level WARN = Level.WARN;
	static final Level INFO = Level.INFO;
	static final Level DEBUG = Level.DEBUG;
	static final Level TRACE = Level.TRACE;
	static final Level ALL = Level.ALL;

	private ExtraLevel(int level, String levelStr, int syslogEquivalent) {
		super(level, levelStr, syslogEquivalent);
	}
}
