package com.obbenor.security.provider;

import com.obbenor.component.common.logging.Logger;

/** The security provider's log, written through the product's logger. */
public final class SCILogger {

    private static final Logger logger = Logger.Factory.getLogger("SCIProvider");

    private SCILogger() {
    }

    public static void logDebug(String msg) {
        logger.debug(msg);
    }

    public static void logWarn(String msg) {
        logger.warn(msg);
    }

    public static void logException(String msg, Throwable t) {
        logger.error(msg, t);
    }
}
