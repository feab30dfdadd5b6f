/*
 * Implements the service by passing property loading straight to PropertyFileReader and building
 * messages from a counter held by each instance.
 */
package com.ibm.sterling.cvf.common.services;

import com.ibm.sterling.cvf.common.util.PropertyFileReader;
import com.ibm.sterling.cvf.common.util.security.password.InvalidPasswordDecodingException;
import com.ibm.sterling.cvf.common.util.security.password.UnsupportedCryptoAlgorithmException;

import java.io.IOException;
import java.util.Properties;

public class CommonServicesImpl implements CommonServices {

	private int count = 0;

	public CommonServicesImpl() {
	}

	@Override
	public Properties getProperties(String file) throws IOException,
			IllegalArgumentException, InvalidPasswordDecodingException,
			UnsupportedCryptoAlgorithmException {
		return PropertyFileReader.readProperties(file);
	}

	@Override
	public String getMessage() {
		// The counter is read before it is incremented, so a new instance first returns "This is
		// message number 0." and then number 1 on the next call.
		return "This is message number " + count++ + ".";
	}

}
