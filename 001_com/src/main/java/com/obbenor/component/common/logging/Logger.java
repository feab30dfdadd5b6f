/*
 * Declares a logging facade with named level constants, level queries and setting by name, and
 * five severity levels that each take a message, a throwable or both. The isX checks report
 * whether a level is enabled before a message is built. The nested Factory hands out loggers by
 * class or by name by delegating to LogManager in this package.
 */
package com.obbenor.component.common.logging;

/**
 * <p>A facade interface for logging frameworks.</p>
 */
public interface Logger
{
  final static String OFF    = "OFF";
  final static String ERROR  = "ERROR";
  final static String WARN   = "WARN";
  final static String INFO   = "INFO";
  final static String DEBUG  = "DEBUG";
  final static String TRACE  = "TRACE";
  /**
   * JulLogger's level table has no entry for this name, so passing it to JulLogger.setLogLevel
   * clears that logger's own level.
   */
  final static String FORCE_TRACE = "FORCE_TRACE";
  final static String ALL    = "ALL";

  String getName();
  
  String getLogLevelName();
  /** The level name that this logger's parent logs at. */
  String getParentLogLevelName();
  void setLogLevel(String levelName);
  
  void error(Object msg);
  void error(Throwable throwable);
  void error(Object msg, Throwable throwable);
  
  void warn(Object msg);
  void warn(Throwable throwable);
  void warn(Object msg, Throwable throwable);
  
  void info(Object msg);
  void info(Throwable throwable);
  void info(Object msg, Throwable throwable);
  
  void debug(Object msg);
  void debug(Throwable throwable);
  void debug(Object msg, Throwable throwable);
  
  void trace(Object msg);
  void trace(Throwable throwable);
  void trace(Object msg, Throwable throwable);
  
  boolean isError();
  boolean isWarn();
  boolean isInfo();
  boolean isDebug();
  boolean isTrace();
  
  /**
   * Both lookups delegate to LogManager, so which logger type comes back depends on that class.
   */
  public final static class Factory
  {
	  public static Logger getLogger(Class clazz)
	  {
		  return LogManager.getLogger(clazz);
	  }
	  
	  public static Logger getLogger(String name)
	  {
		  return LogManager.getLogger(name);
	  }
  }
}
