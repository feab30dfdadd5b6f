package com.ibm.sterling.cvf.common.util.security.password;

import org.omg.CORBA.UserException;

/**
 * This exception will be thrown if the cryptographic algorithm requested is not supported
 */
@SuppressWarnings("serial")
public class UnsupportedCryptoAlgorithmException extends UserException
{
    /**
     * Checked, as a CORBA UserException. The fixed UID keeps the serialized form stable.
     */
    private static final long serialVersionUID = -1038233301900299114L;
}
