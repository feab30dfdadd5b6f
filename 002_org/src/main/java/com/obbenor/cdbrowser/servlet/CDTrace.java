package com.obbenor.cdbrowser.servlet;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The browser's method trace, written at level FINER of the "cdbrowser.trace" log.
 */
public class CDTrace {
    private static final Logger LOG = Logger.getLogger("cdbrowser.trace");

    private CDTrace() {
    }

    public static void methodReturn(String method, Object source) {
        LOG.log(Level.FINER, "return " + method + " (" + source.getClass().getName() + ")");
    }
}
