/*
 * Implements the component's Logger interface without log4j output, printing straight to
 * System.err. Level names map to ExtraLevel values through a table of the same shape as
 * Log4JLogger's. A level check passes when the requested level is greater than or equal to the
 * logger's own. Each public logging method tests its is-method first and then goes through the two
 * private log overloads. Those print one "LEVEL name message" line and, in some cases, a stack
 * trace. New loggers start at the level mapped to "ALL".
 */
package com.obbenor.component.common.logging.log4j;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.logging.spi.LoggerUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Priority;

public class StdioLogger implements Logger {
    /**
     * Case-sensitive lookup from upper-case level names to ExtraLevel values; setLevel ignores
     * names it cannot find.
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
	private String name;
	/**
	 * Replaced only when setLevel finds the given name in logLevelMap.
	 */
	private Level logLevel;

	public StdioLogger(String name)
	{
		this.name = name;
		// Seeds the level before any check runs, since isEnabledFor compares against this field.
		setLevel("ALL");
	}

	public void setLevel(String name){
		// For example, setLevel("WARN") switches to ExtraLevel.WARN, while setLevel("warn") or
		// setLevel(null) leaves the level as it was.
		Level localLevel =(Level) logLevelMap.get(name);
		if (localLevel != null)
			logLevel = localLevel;
	}

	public boolean isEnabledFor(Priority level) {
		// For example, with the level at INFO, isWarn is true only if ExtraLevel.WARN ranks at or
		// above INFO in Priority order.
		return level.isGreaterOrEqual(logLevel);
	}
	public String getName()
	{
		return name;
	}

	public String getLogLevel()
	{
		return logLevel.toString();
	}
	/* (non-Javadoc)
     * @see com.obbenor.component.common.logging.Logger#getLogLevelName()
     */
    public String getLogLevelName() {
        return logLevel.toString();
    }

    /** A stdio logger has no parent: its own level stands in. */
    public String getParentLogLevelName() {
        return getLogLevelName();
    }
    public void setLogLevel(String name) {
        setLevel(name);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.obbenor.component.common.logging.Logger#isError()
     */
    public boolean isError() {
        return isEnabledFor(ExtraLevel.ERROR);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.obbenor.component.common.logging.Logger#isWarn()
     */
    public boolean isWarn() {
        return isEnabledFor(ExtraLevel.WARN);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.obbenor.component.common.logging.Logger#isInfo()
     */
    public boolean isInfo() {
        return isEnabledFor(ExtraLevel.INFO);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.obbenor.component.common.logging.Logger#isDebug()
     */
    public boolean isDebug() {
        return isEnabledFor(ExtraLevel.DEBUG);
    }

    public boolean isTrace() {
        return isEnabledFor(ExtraLevel.TRACE);
    }

    private void log(Object obj, String level, Throwable t) {
		// The line is skipped only when the message is null while a throwable is given; otherwise
		// level, logger name and message print separated by spaces, e.g. "WARN db timeout" for
		// logger "db", and a lone null message prints as "null".
		if (obj != null || t == null) {
			System.err.println(level + " " + name + " " + obj);
        }
		if (t != null) {
			// LoggerUtil.stackTrace supplies the stack trace text, which gets its own println on
			// stderr.
			System.err.println(LoggerUtil.stackTrace(t));
		}
	}

	private void log(String callerFQCN, String priorityLevel, Object message, Throwable t) {
		// With both a message and a throwable, this call prints the message line and the stack
		// trace, and the call below then re-enters with the throwable as the message, adding a
		// line holding the throwable's toString.
		if (message != null || t == null) {
			log(message, priorityLevel, t);
		}
		// The re-entry passes a null throwable, so it only prints and the recursion stops after
		// one level.
		if (t != null)
			log(FQCN, priorityLevel, t, null);
	}

    static String FQCN = StdioLogger.class.getName() + '.';

    /*
     * (non-Javadoc)
     *
     * @see com.obbenor.component.common.logging.Logger#error(java.lang.Object)
     */
    public void error(Object message) {
    	// Filtering happens here, before the private log is reached, so a disabled call costs only
    	// the level comparison.
    	if (isError())
    	{
			log(FQCN, "ERROR", message, null);
    	}
    }

    /*
     * (non-Javadoc)
     *
     * @see com.obbenor.component.common.logging.Logger#error(java.lang.Throwable)
     */
    public void error(Throwable t) {
    	if (isError())
    	{

		// A throwable alone reaches the private log as the message with a null throwable, so it
		// prints one line holding its toString and no stack trace.
		log(FQCN, "ERROR", null, t);
    }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.obbenor.component.common.logging.Logger#error(java.lang.Object,
     *      java.lang.Throwable)
     */
    public void error(Object message, Throwable t) {
    	if (isError())
    	{

		log(FQCN, "ERROR", message, t);
    }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.obbenor.component.common.logging.Logger#warn(java.lang.Object)
     */
    public void warn(Object object) {
    	if (isWarn())
    	{

		log(FQCN, "WARN", object, null);
    }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.obbenor.component.common.logging.Logger#warn(java.lang.Throwable)
     */
    public void warn(Throwable t) {
    	

		if (isWarn())
		{

		log(FQCN, "WARN", null, t);
    }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.obbenor.component.common.logging.Logger#warn(java.lang.Object,
     *      java.lang.Throwable)
     */
    public void warn(Object object, Throwable t) {

		if (isWarn())
		{
		log(FQCN, "WARN", object, t);
    }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.obbenor.component.common.logging.Logger#info(java.lang.Object)
     */
    public void info(Object message) {
    	if (isInfo())
    	{
		log(FQCN, "INFO", message, null);
    }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.obbenor.component.common.logging.Logger#info(java.lang.Throwable)
     */
    public void info(Throwable t) {
    	if (isInfo())
    	{

		log(FQCN, "INFO", null, t);
    }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.obbenor.component.common.logging.Logger#info(java.lang.Object,
     *      java.lang.Throwable)
     */
    public void info(Object message, Throwable t) {
    	if (isInfo())
    	{
		log(FQCN, "INFO", message, t);
    }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.obbenor.component.common.logging.Logger#debug(java.lang.Object)
     */
    public void debug(Object message) {
    	if (isDebug())
    	{
		log(FQCN, "DEBUG", message, null);
    }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.obbenor.component.common.logging.Logger#debug(java.lang.Throwable)
     */
    public void debug(Throwable t) {
    	if (isDebug())
    	{

		log(FQCN, "DEBUG", null, t);
    }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.obbenor.component.common.logging.Logger#debug(java.lang.Object,
     *      java.lang.Throwable)
     */
    public void debug(Object message, Throwable t) {
    	if (isDebug())
    	{
		log(FQCN, "DEBUG", message, t);
    }
    }

    public void trace(Object message)
    {
    	if (isTrace())
    	{
    		log(FQCN, "TRACE", message, null);
    	}
	}

    public void trace(Throwable t)
    {
    	if (isTrace())
    	{
    		log(FQCN, "TRACE", null, t);
		}
    }

    public void trace(Object message, Throwable t) {
    	if (isTrace())
    	{
    		log(FQCN, "TRACE", message, t);
		}
	}

}
