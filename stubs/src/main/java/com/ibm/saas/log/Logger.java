// Stand-in for the com.ibm.saas framework's Logger (not served by any registry): hands every call on to
// this project's own logging facade, com.obbenor.component.common.logging.Logger.
package com.ibm.saas.log;

public class Logger {

    private final com.obbenor.component.common.logging.Logger log;

    Logger(com.obbenor.component.common.logging.Logger log) {
        this.log = log;
    }

    public boolean isDebugEnabled() {
        return log.isDebug();
    }

    public void debug(Object msg) {
        log.debug(msg);
    }

    public void debug(Object msg, Throwable t) {
        log.debug(msg, t);
    }

    public void info(Object msg) {
        log.info(msg);
    }

    public void info(Object msg, Throwable t) {
        log.info(msg, t);
    }

    public void warn(Object msg) {
        log.warn(msg);
    }

    public void warn(Object msg, Throwable t) {
        log.warn(msg, t);
    }

    public void error(Object msg) {
        log.error(msg);
    }

    public void error(Throwable t) {
        log.error(t);
    }

    public void error(Object msg, Throwable t) {
        log.error(msg, t);
    }
}
