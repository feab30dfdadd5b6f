package com.ibm.sterling.cvf.common.util.security.password;

import org.omg.CORBA.UserException;

/**
 * This exception will be thrown if the password can't be handled by the
 * cipher used.
 */
@SuppressWarnings("serial")
public class InvalidPasswordCipherException extends UserException
{
    /**
     * Checked, as a CORBA UserException. The fixed UID keeps the serialized form stable.
     */
    private static final long serialVersionUID = -4137060197629244051L;
}
