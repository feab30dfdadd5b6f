package com.obbenor.ui.logging;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The web framework's loggers. They come from the SLF4J logger factory that the application hands
 * in (its log binding), else from SLF4J's own.
 */
public class SCUILoggerHelper {

    private static ILoggerFactory loggerFactory;

    public static synchronized void setLoggerFactory(ILoggerFactory factory) {
        loggerFactory = factory;
    }

    public static synchronized Logger getLogger(String name) {
        return loggerFactory != null ? loggerFactory.getLogger(name) : LoggerFactory.getLogger(name);
    }

}
