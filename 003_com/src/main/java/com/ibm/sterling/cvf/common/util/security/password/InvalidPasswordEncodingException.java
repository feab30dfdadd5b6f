package com.ibm.sterling.cvf.common.util.security.password;

import org.omg.CORBA.UserException;

/**
 * This exception will be thrown if unable to encode the indicated password
 */
@SuppressWarnings("serial")
public class InvalidPasswordEncodingException extends UserException
{
    /**
     * Checked, as a CORBA UserException. The fixed UID keeps the serialized form stable.
     */
    private static final long serialVersionUID = 1868689009769673329L;
}
