package com.obbenor.scc.common;

/**
 * This class defines an exception that is subclassed from SCCException.
 * @see SCCException
 */

class Level_1_Exception extends SCCException {

    /**
     * This package-private exception delegates to SCCException and has no Message constructors.
     */
    public Level_1_Exception() {
        super();
    }

    public Level_1_Exception(String msg) {
        super(msg);
    }

    public Level_1_Exception(Throwable nestedException) {
        super(nestedException);
    }

    public Level_1_Exception(String msg, Throwable nestedException) {
        super(msg, nestedException);
    }
}
