package com.obbenor.hadrian.common.net;

import java.security.cert.Certificate;

/**
 * Signals that a certificate's key is shorter than FIPS mode allows.
 */
public class InvalidCertKeyLengthException extends FipsCertificateException {
    private static final long serialVersionUID = 1L;

    private int keyLength;
    private int minKeyLength;

    public InvalidCertKeyLengthException(String msg, Certificate cert, int keyLength, int minKeyLength) {
        super(msg, cert);
        this.keyLength = keyLength;
        this.minKeyLength = minKeyLength;
    }

    public int getKeyLength() {
        return keyLength;
    }

    public int getMinKeyLength() {
        return minKeyLength;
    }
}
