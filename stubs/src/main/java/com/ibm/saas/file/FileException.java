// Stand-in for the com.ibm.saas framework's FileException (not served by any registry): a file that
// cannot be read, written or deleted.
package com.ibm.saas.file;

import com.ibm.saas.core.exception.BaseException;

public class FileException extends BaseException {

    private static final long serialVersionUID = 1L;

    public FileException(String message, Throwable cause) {
        super(message, cause);
    }

    public FileException(String message) {
        super(message);
    }
}
