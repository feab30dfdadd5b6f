// Stand-in for the com.ibm.saas framework's BaseRuntimeException (not served by any registry): the
// framework's unchecked exception, often wrapping a checked cause.
package com.ibm.saas.core.exception;

public class BaseRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public BaseRuntimeException() {
    }

    public BaseRuntimeException(String message) {
        super(message);
    }

    public BaseRuntimeException(Throwable cause) {
        super(cause);
    }

    public BaseRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
