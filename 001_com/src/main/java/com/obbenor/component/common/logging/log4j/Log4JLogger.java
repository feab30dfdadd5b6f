/*
 * Adapts log4j's Logger to the component's own Logger interface, so that log4j's hierarchy,
 * appenders and level checks do the work. Callers pass level names, and a fixed lookup table turns
 * them into ExtraLevel values. Every error, warn, info, debug and trace overload goes into the
 * overridden four-argument log. That method passes String messages through
 * LoggerUtil.obsuficateXMLPassword and then logs the message and any throwable as two separate
 * events. log4j creates instances through LogFactory.makeNewLoggerInstance.
 */
package com.obbenor.component.common.logging.log4j;

import com.obbenor.component.common.logging.spi.LoggerUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

class Log4JLogger extends Logger implements com.obbenor.component.common.logging.Logger {
	/**
	 * Read-only table from upper-case level names to ExtraLevel values; lookups are
	 * case-sensitive, so "debug" matches nothing.
	 */
	protected static final Map logLevelMap;
	static {
		Map map = new HashMap();
		com.obbenor.component.common.logging.Logger L = null;
		map.put("ALL", ExtraLevel.ALL);
		map.put("ERROR", ExtraLevel.ERROR);
		map.put("WARN", ExtraLevel.WARN);
		map.put("INFO", ExtraLevel.INFO);
		map.put("DEBUG", ExtraLevel.DEBUG);
		map.put("TRACE", ExtraLevel.TRACE);
		map.put("OFF", ExtraLevel.OFF);

		logLevelMap = Collections.unmodifiableMap(map);
	}

	Log4JLogger(String name) {
		super(name);
	}

	/**
	 * @return the name of the logLevel.
	 */
	public String getLogLevelName() {
		// Returns null when no level is set on this logger itself, even though it still inherits
		// one from its ancestors.
		Level level = getLevel();
		return level == null ? null : level.toString();
	}

	public String getParentLogLevelName() {
		// getEffectiveLevel walks up to the first ancestor with a level set; the root has no
		// parent, so it reports its own effective level.
		org.apache.log4j.Category parent = getParent();
		return (parent == null ? this : parent).getEffectiveLevel().toString();
	}

	/**
	 * @param name -
	 *            name of the level to set the logLevel to.
	 */
	public void setLogLevel(String name) {

		// Unknown or null names map to null and leave the current level unchanged rather than
		// clearing it.
		Level localLevel = (Level) logLevelMap.get(name);
		if (localLevel != null)
			setLevel(localLevel);
	}

	public boolean isError() {
		return super.isEnabledFor(ExtraLevel.ERROR);
	}

	public boolean isWarn() {
		return super.isEnabledFor(ExtraLevel.WARN);
	}

	public boolean isInfo() {
		return super.isEnabledFor(ExtraLevel.INFO);
	}

	public boolean isDebug() {
		return super.isEnabledFor(ExtraLevel.DEBUG);
	}

	public boolean isTrace() {
		return super.isEnabledFor(ExtraLevel.TRACE);
	}

	/**
	 * Given to log4j to find the calling frame.
	 */
	static String FQCN = Log4JLogger.class.getName();

	/**
	 * Log a message object with the <code>ERROR</code> level.
	 */
	@Override
	public void error(Object message) {
		log(FQCN, ExtraLevel.ERROR, message, null);
	}

	/**
	 * Log the {@link Throwable} <code>t</code> at the <code>ERROR</code> level.
	 * 
	 * @see #error(Object)
	 */
	public void error(Throwable t) {
		log(FQCN, ExtraLevel.ERROR, null, t);
	}

	/**
	 * Log a message object and the {@link Throwable} <code>t</code> with the <code>ERROR</code> level.
	 * 
	 * @see #error(Object)
	 */
	@Override
	public void error(Object message, Throwable t) {
		log(FQCN, ExtraLevel.ERROR, message, t);
	}

	public void warn(Object object) {
		log(FQCN, ExtraLevel.WARN, object, null);
	}

	public void warn(Throwable t) {
		log(FQCN, ExtraLevel.WARN, null, t);
	}

	public void warn(Object object, Throwable t) {
		log(FQCN, ExtraLevel.WARN, object, t);
	}

	public void info(Object message) {
		log(FQCN, ExtraLevel.INFO, message, null);
	}

	public void info(Throwable t) {
		log(FQCN, ExtraLevel.INFO, null, t);
	}

	public void info(Object message, Throwable t) {
		log(FQCN, ExtraLevel.INFO, message, t);
	}

	public void debug(Object message) {
		log(FQCN, ExtraLevel.DEBUG, message, null);
	}

	public void debug(Throwable t) {
		log(FQCN, ExtraLevel.DEBUG, null, t);
	}

	public void debug(Object message, Throwable t) {
		log(FQCN, ExtraLevel.DEBUG, message, t);
	}

	public void trace(Object message) {
		log(FQCN, ExtraLevel.TRACE, message, null);
	}

	public void trace(Throwable t) {
		log(FQCN, ExtraLevel.TRACE, null, t);
	}

	public void trace(Object message, Throwable t) {
		log(FQCN, ExtraLevel.TRACE, message, t);
	}

	@Override
	public void log(String callerFQCN, Priority priorityLevel, Object message, Throwable t) {
		// The message event is written unless the message is null while a throwable is given, so
		// error(t) yields only the throwable event and error(null) still logs a null message;
		// error("m", t) logs "m" and then t as two ERROR events.
		if (message != null || t == null) {
			if (message instanceof String) {
				String msg = (String) message;
				message = LoggerUtil.obsuficateXMLPassword(msg);
			}
			// Passes this class's name instead of callerFQCN so log4j's location info skips this
			// adapter's frames; the level check against the effective level happens inside
			// super.log.
			super.log(FQCN, priorityLevel, message, null);
		}
		// The throwable goes in as the message object with no throwable attached, so layouts
		// render it as a message, not as exception info.
		if (t != null)
			super.log(FQCN, priorityLevel, t, null);
	}
}
