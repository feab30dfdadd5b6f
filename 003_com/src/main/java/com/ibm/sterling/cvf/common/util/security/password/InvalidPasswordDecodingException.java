package com.ibm.sterling.cvf.common.util.security.password;

import org.omg.CORBA.UserException;

/**
 * This exception will be thrown if unable to decode the indicated password
 */
@SuppressWarnings("serial")
public class InvalidPasswordDecodingException extends UserException
{
    /**
     * Checked, as a CORBA UserException. The fixed UID keeps the serialized form stable.
     */
    private static final long serialVersionUID = -5159453445791067208L;
}
