// Stand-in for the com.ibm.saas framework's ValidationException (not served by any registry): a value
// that breaks a rule, such as a password against its policy.
package com.ibm.saas.core.exception;

public class ValidationException extends BaseException {

    private static final long serialVersionUID = 1L;

    public ValidationException(String message) {
        super(message);
    }
}
