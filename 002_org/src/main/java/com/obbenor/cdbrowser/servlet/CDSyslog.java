package com.obbenor.cdbrowser.servlet;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The browser's log. Level 1 is an error, 2 a warning, higher levels are information.
 */
public class CDSyslog {
    private static final Logger LOG = Logger.getLogger("cdbrowser");

    private CDSyslog() {
    }

    public static void syslog(String message, int level) {
        LOG.log(level <= 1 ? Level.SEVERE : level == 2 ? Level.WARNING : Level.INFO, message);
    }
}
