// Stand-in for the com.ibm.saas framework's LogManager (not served by any registry): gives a Logger that
// writes through this project's own logging (com.obbenor.component.common.logging.Logger.Factory).
package com.ibm.saas.log;

public class LogManager {

    private LogManager() {
    }

    public static Logger getLogger(Class<?> clazz) {
        return new Logger(com.obbenor.component.common.logging.Logger.Factory.getLogger(clazz));
    }
}
