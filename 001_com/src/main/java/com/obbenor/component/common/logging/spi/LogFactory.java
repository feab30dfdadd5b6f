package com.obbenor.component.common.logging.spi;

import com.obbenor.component.common.logging.Logger;

/**
 * A logging back end: makes the loggers of the facade, is configured once, and answers questions about
 * its configuration (such as "log.file.name").
 */
public interface LogFactory
{
  Logger getLogger(String name);

  String getProperty(String key);

  void init(Object init);
}
