/*
 * Adapts java.util.logging.Logger to the facade by defining five custom levels, each one step
 * above a standard JUL level. Each facade call builds a LogRecord, stamps it with the first
 * calling frame outside this class, and hands it to the JUL logger. Level names go both ways: a
 * table maps names to Level objects for setLogLevel, and nameOf maps custom or standard levels
 * back to facade names. New loggers start with no level of their own, so they follow their nearest
 * configured ancestor.
 */
package com.obbenor.component.common.logging.jul;

import com.obbenor.component.common.logging.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.LogRecord;

public class JulLogger extends java.util.logging.Logger implements Logger
{
  // only used to reach the facade's level name constants
  private static final Logger L = null;
  
  protected final static java.util.logging.Level ERROR;
  protected final static java.util.logging.Level WARN;
  protected final static java.util.logging.Level INFO;
  protected final static java.util.logging.Level DEBUG;
  protected final static java.util.logging.Level TRACE;
  
  static
  {
    // Level's constructor is protected, hence the empty anonymous subclass; SEVERE is 1000, so
    // ERROR is 1001 and still passes a logger set to SEVERE.
    ERROR = new java.util.logging.Level(L.ERROR, java.util.logging.Level.SEVERE.intValue() + 1)
    {
    };
    WARN = new java.util.logging.Level(L.WARN, java.util.logging.Level.WARNING.intValue() + 1)
    {
    };
    INFO = new java.util.logging.Level(L.INFO, java.util.logging.Level.INFO.intValue() + 1)
    {
    };
    DEBUG = new java.util.logging.Level(L.DEBUG, java.util.logging.Level.FINE.intValue() + 1)
    {
    };
    // FINEST is 300, so TRACE is 301: a logger at FINEST logs it and one at FINER (400) drops it.
    TRACE = new java.util.logging.Level(L.TRACE, java.util.logging.Level.FINEST.intValue() + 1)
    {
    };
  }
  
  /**
   * Built once and made unmodifiable; the OFF and ALL keys use JUL's own level names.
   */
  protected final static Map logLevelMap;
  
  static
  {
    Map map = new HashMap();
    map.put(java.util.logging.Level.OFF.getName(), java.util.logging.Level.OFF);
    map.put(L.ERROR, ERROR); map.put(L.WARN, WARN);
    map.put(L.INFO, INFO); map.put(L.DEBUG, DEBUG);
    map.put(L.TRACE, TRACE);
    map.put(java.util.logging.Level.ALL.getName(), java.util.logging.Level.ALL);
    logLevelMap = Collections.unmodifiableMap(map);
  }

  JulLogger(String name) { this(name, null); }

  JulLogger(String name, String resourceBundleName)
  {
    super(name, resourceBundleName);
    // A null level makes this logger inherit the effective level of its parent.
    setLevel(null);
  }

  public String getLogLevelName()
  {
    java.util.logging.Level level = getLevel();
    // Null means the logger has no level of its own and inherits one.
    return level == null ? null : nameOf(level);
  }

  public String getParentLogLevelName()
  {
    java.util.logging.Logger parent = getParent();
    // Climbs to the first ancestor with an explicit level; if the chain ends without one, INFO is
    // reported.
    while (parent != null && parent.getLevel() == null)
      parent = parent.getParent();
    return parent == null ? L.INFO : nameOf(parent.getLevel());
  }

  private static String nameOf(java.util.logging.Level julLevel)
  {
    int level = julLevel.intValue();
    // Custom and matching standard levels share a facade name, e.g. WARNING (900) and WARN (901)
    // both give "WARN"; CONFIG, FINER, OFF and ALL fall through to their JUL names.
    if (level == ERROR.intValue() || level == java.util.logging.Level.SEVERE.intValue())
      return L.ERROR;
    else if (level == WARN.intValue() || level == java.util.logging.Level.WARNING.intValue())
      return L.WARN;
    else if (level == INFO.intValue() || level == java.util.logging.Level.INFO.intValue())
      return L.INFO;
    else if (level == DEBUG.intValue() || level == java.util.logging.Level.FINE.intValue())
      return L.DEBUG;
    else if (level == TRACE.intValue() || level == java.util.logging.Level.FINEST.intValue())
      return L.TRACE;
    else
		return julLevel.getName();
  }

  public void setLogLevel(String levelName)
  {
    // An unknown or null name looks up null, and setLevel(null) makes the logger inherit again
    // instead of failing.
    java.util.logging.Level level = (java.util.logging.Level)logLevelMap.get(levelName);
    setLevel(level);
  }

	public void error(Object msg)
  {
    julLog(ERROR, msg, null);
  }

  public void error(Throwable throwable)
  {
    julLog(ERROR, null, throwable);
  }

  public void error(Object msg, Throwable throwable)
  {
    julLog(ERROR, msg, throwable);
  }

	public void warn(Object msg)
  {
    julLog(WARN, msg, null);
  }

  public void warn(Throwable throwable)
  {
    julLog(WARN, null, throwable);
  }

  public void warn(Object msg, Throwable throwable)
  {
    julLog(WARN, msg, throwable);
  }

	public void info(Object msg)
  {
    julLog(INFO, msg, null);
  }
  
  public void info(Throwable throwable)
  {
    julLog(INFO, null, throwable);
  }
  
  public void info(Object msg, Throwable throwable)
  {
    julLog(INFO, msg, throwable);
  }

	public void debug(Object msg)
  {
    julLog(DEBUG, msg, null);
  }

  public void debug(Throwable throwable)
  {
    julLog(DEBUG, null, throwable);
  }

  public void debug(Object msg, Throwable throwable)
  {
    julLog(DEBUG, msg, throwable);
  }
  
	public void trace(Object msg)
  {
    julLog(TRACE, msg, null);
  }

  public void trace(Throwable throwable)
  {
    julLog(TRACE, null, throwable);
  }

  public void trace(Object msg, Throwable throwable)
  {
    julLog(TRACE, msg, throwable);
  }

  protected void julLog(java.util.logging.Level level, Object object, Throwable throwable)
  {
    // A null object leaves the record message null; the throwable may also be null.
    String message = null;
    if (object != null)
    {
      message = object.toString();
    }
    LogRecord lr = new LogRecord(level, message);
    lr.setThrown(throwable);

    // Must run before super.log so the record names the facade's caller rather than a frame inside
    // this adapter.
    inferCaller(lr);

    // The level and filter checks happen here, after the record is already built.
    super.log(lr);
  }

  // Sets the source class and method to the first frame outside this class
  private void inferCaller(LogRecord lr)
  {
    // The trace starts at inferCaller itself; the first loop skips frames until one belongs to the
    // runtime class.
    StackTraceElement[] stack = (new Throwable()).getStackTrace();
    int ix = 0;
    // This is the runtime class name, so only frames of that exact class count as "us".
    String us = getClass().getName();

    while (ix < stack.length)
    {
      StackTraceElement frame = stack[ix];
      String cname = frame.getClassName();
      if (cname.equals(us))
      {
        break;
      }
      ix++;
    }

    // For a stack of inferCaller, julLog, error, Client.run, the first frame not of this class is
    // Client.run; if none exists the source fields stay unset.
    while (ix < stack.length)
    {
      StackTraceElement frame = stack[ix];
      String cname = frame.getClassName();
      if (!cname.equals(us))
      {
        lr.setSourceClassName(cname);
        lr.setSourceMethodName(frame.getMethodName());
        return;
      }
      ix++;
    }
  }
  
  /**
   * Compares against the effective level: at FINE (500), isDebug is true (501 >= 500) and isTrace
   * false (301).
   */
  public boolean isError() { return isLoggable(ERROR); }
  public boolean isWarn() { return isLoggable(WARN); }
  public boolean isInfo() { return isLoggable(INFO); }
  public boolean isDebug() { return isLoggable(DEBUG); }
  public boolean isTrace() { return isLoggable(TRACE); }
}
