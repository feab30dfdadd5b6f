// Stand-in for the com.ibm.saas framework's InvalidXMLException (not served by any registry): text that
// does not parse as XML.
package com.ibm.saas.core.xml;

import com.ibm.saas.core.exception.BaseException;

public class InvalidXMLException extends BaseException {

    private static final long serialVersionUID = 1L;

    public InvalidXMLException(String message, Throwable cause) {
        super(message, cause);
    }
}
