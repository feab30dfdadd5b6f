package com.obbenor.hadrian.common.net;

import java.security.cert.Certificate;
import java.security.cert.CertificateException;

/**
 * Signals that a certificate cannot be used in FIPS mode; keeps the certificate.
 */
public class FipsCertificateException extends CertificateException {
    private static final long serialVersionUID = 1L;

    private Certificate cert;

    public FipsCertificateException(String msg, Certificate cert) {
        super(msg);
        this.cert = cert;
    }

    public Certificate getCertificate() {
        return cert;
    }
}
