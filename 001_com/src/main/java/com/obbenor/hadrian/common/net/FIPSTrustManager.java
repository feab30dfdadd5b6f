package com.obbenor.hadrian.common.net;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trust manager for FIPS mode: a chain the wrapped trust manager accepts is still refused when
 * one of its certificates has a key that is too short or a signature algorithm FIPS does not
 * approve.
 */
public class FIPSTrustManager implements X509TrustManager {

    private final X509TrustManager tm;

    public FIPSTrustManager(X509TrustManager tm) {
        this.tm = tm;
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        tm.checkClientTrusted(chain, authType);
        checkFips(chain);
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        tm.checkServerTrusted(chain, authType);
        checkFips(chain);
    }

    public X509Certificate[] getAcceptedIssuers() {
        return tm.getAcceptedIssuers();
    }

    private void checkFips(X509Certificate[] chain) throws CertificateException {
        for (X509Certificate cert : chain) {
            FipsUtil.validateCertificateKeyLength(cert);
            FipsUtil.validateCertificateSignatureAlgorithm(cert);
        }
    }
}
