/*
 * Declares a service that loads a properties file, which can fail on password decoding or an
 * unsupported crypto algorithm, and that hands out a message string.
 */
package com.ibm.sterling.cvf.common.services;

import com.ibm.sterling.cvf.common.util.security.password.InvalidPasswordDecodingException;
import com.ibm.sterling.cvf.common.util.security.password.UnsupportedCryptoAlgorithmException;

import java.io.IOException;
import java.util.Properties;

public interface CommonServices {

	public Properties getProperties(String file) throws IOException,
			IllegalArgumentException, InvalidPasswordDecodingException,
			UnsupportedCryptoAlgorithmException;

	public String getMessage();

}
