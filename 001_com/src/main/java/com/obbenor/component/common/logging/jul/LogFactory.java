/*
 * Supplies java.util.logging as the facade's backend. getLogger returns the JUL logger registered
 * under a name, creating and registering a JulLogger when none exists. init loads JUL
 * configuration from a given stream or from the default source.
 */
package com.obbenor.component.common.logging.jul;

import com.obbenor.component.common.logging.Logger;

import java.io.InputStream;
import java.util.logging.LogManager;

public class LogFactory implements com.obbenor.component.common.logging.spi.LogFactory
{
  public Logger getLogger(String name)
  {
    LogManager julLogManager = LogManager.getLogManager();
    java.util.logging.Logger logger = julLogManager.getLogger(name);
    if (logger == null)
    {
      // Re-reading after addLogger returns whichever logger the manager holds for the name.
      julLogManager.addLogger(new JulLogger(name, null));
      logger = julLogManager.getLogger(name);
    }
    // A plain JUL logger already registered under this name makes the cast throw
    // ClassCastException.
    return (JulLogger) logger;
  }
  
  public String getProperty(String key)
  {
    // Returns the empty string for every key.
    return "";
  }
  
  public void init(Object init)
  {
    LogManager julLogManager = LogManager.getLogManager();
    try
    {
      if (init instanceof InputStream)
        julLogManager.readConfiguration((InputStream)init);
      else
        julLogManager.readConfiguration();
    }
    catch (Exception ex)
    {
      // The configuration could not be read.
      System.err.println("couldn't initialize " + LogFactory.class.getName());
      // The error is only printed; init returns normally and the caller is not told.
      ex.printStackTrace();
    }
  }
}
