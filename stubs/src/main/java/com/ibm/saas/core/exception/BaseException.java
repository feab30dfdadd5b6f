// Stand-in for the com.ibm.saas framework's BaseException (not served by any registry): the framework's
// checked exception.
package com.ibm.saas.core.exception;

public class BaseException extends Exception {

    private static final long serialVersionUID = 1L;

    public BaseException() {
    }

    public BaseException(String message) {
        super(message);
    }

    public BaseException(Throwable cause) {
        super(cause);
    }

    public BaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
