package com.obbenor.component.common.logging;

import com.obbenor.component.common.logging.spi.LogFactory;

/**
 * Entry point of the logging facade: picks the back end (log4j or java.util.logging), configures it,
 * and hands out its loggers.
 */
public final class LogManager
{
  /** Back end names accepted by {@link #init(String)}. */
  public static final String LOG4J = "log4j";
  public static final String JUL = "jul";

  private static LogFactory factory;

  private LogManager()
  {
  }

  /**
   * Selects the back end by name ("log4j", else java.util.logging) and configures it from its
   * default configuration (for log4j: the log4j.configuration property, log4j.xml or log4j.properties).
   */
  public static void init(String backEnd)
  {
    init(backEnd, null);
  }

  /**
   * Selects the back end by name and configures it with the given configuration object, which the
   * back end interprets (a file name, Properties, an XML element, an InputStream ...).
   */
  public static synchronized void init(String backEnd, Object configuration)
  {
    factory = createFactory(backEnd);
    factory.init(configuration);
  }

  public static Logger getLogger(Class clazz)
  {
    return getLogger(clazz.getName());
  }

  public static Logger getLogger(String name)
  {
    return getFactory().getLogger(name);
  }

  /** A property of the configured back end, such as "log.file.name" or "log.root.level". */
  public static String getProperty(String key)
  {
    return getFactory().getProperty(key);
  }

  private static synchronized LogFactory getFactory()
  {
    if (factory == null)
      factory = createFactory(LOG4J);
    return factory;
  }

  private static LogFactory createFactory(String backEnd)
  {
    if (JUL.equalsIgnoreCase(backEnd))
      return new com.obbenor.component.common.logging.jul.LogFactory();
    try
    {
      Class.forName("org.apache.log4j.Logger");
      return new com.obbenor.component.common.logging.log4j.LogFactory();
    }
    catch (ClassNotFoundException e)
    {
      return new com.obbenor.component.common.logging.jul.LogFactory();
    }
  }
}
