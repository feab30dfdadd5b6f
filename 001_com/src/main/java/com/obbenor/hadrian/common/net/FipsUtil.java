package com.obbenor.hadrian.common.net;

import java.security.Key;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAKey;
import java.security.interfaces.ECKey;
import java.security.interfaces.RSAKey;
import java.util.Arrays;

/**
 * The FIPS rules the secure connections apply: the approved cipher suites, the minimum key length
 * and the approved certificate signature algorithms.
 */
public class FipsUtil {

    /** Shortest RSA or DSA key allowed in FIPS mode, in bits. */
    public static final int MIN_KEY_LENGTH = 2048;

    /** Shortest elliptic-curve key allowed in FIPS mode, in bits. */
    public static final int MIN_EC_KEY_LENGTH = 224;

    /** Cipher suites approved in FIPS mode: AES with SHA-1 or SHA-2 and RSA, DHE or ECDHE. */
    public static final String[] FIPS_CIPHERS = {
        "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384",
        "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
        "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256",
        "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
        "TLS_DHE_RSA_WITH_AES_256_GCM_SHA384",
        "TLS_DHE_RSA_WITH_AES_128_GCM_SHA256",
        "TLS_RSA_WITH_AES_256_GCM_SHA384",
        "TLS_RSA_WITH_AES_128_GCM_SHA256",
        "TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA384",
        "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384",
        "TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA256",
        "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256",
        "TLS_DHE_RSA_WITH_AES_256_CBC_SHA256",
        "TLS_DHE_RSA_WITH_AES_128_CBC_SHA256",
        "TLS_RSA_WITH_AES_256_CBC_SHA256",
        "TLS_RSA_WITH_AES_128_CBC_SHA256",
        "TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA",
        "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA",
        "TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA",
        "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA",
        "TLS_DHE_RSA_WITH_AES_256_CBC_SHA",
        "TLS_DHE_RSA_WITH_AES_128_CBC_SHA",
        "TLS_RSA_WITH_AES_256_CBC_SHA",
        "TLS_RSA_WITH_AES_128_CBC_SHA",
    };

    /** Certificate signature algorithms approved in FIPS mode (SHA-2 family). */
    public static final String[] FIPS_SIGNATURE_ALGORITHMS = {
        "SHA224withRSA", "SHA256withRSA", "SHA384withRSA", "SHA512withRSA",
        "SHA224withECDSA", "SHA256withECDSA", "SHA384withECDSA", "SHA512withECDSA",
        "SHA224withDSA", "SHA256withDSA", "RSASSA-PSS",
    };

    private FipsUtil() {
    }

    public static boolean isFipsApprovedCipher(String cipher) {
        return cipher != null && Arrays.asList(FIPS_CIPHERS).contains(cipher);
    }

    /**
     * @throws InvalidCertKeyLengthException when the certificate's public key is too short
     */
    public static void validateCertificateKeyLength(Certificate cert) throws InvalidCertKeyLengthException {
        Key key = cert.getPublicKey();
        int length;
        int min = MIN_KEY_LENGTH;
        if (key instanceof RSAKey) {
            length = ((RSAKey) key).getModulus().bitLength();
        } else if (key instanceof DSAKey) {
            length = ((DSAKey) key).getParams().getP().bitLength();
        } else if (key instanceof ECKey) {
            length = ((ECKey) key).getParams().getCurve().getField().getFieldSize();
            min = MIN_EC_KEY_LENGTH;
        } else {
            return;
        }
        if (length < min) {
            throw new InvalidCertKeyLengthException("Key length " + length + " is below the FIPS minimum of "
                    + min + " bits", cert, length, min);
        }
    }

    /**
     * @throws InvalidCertSignatureAlgException when an X.509 certificate is signed with an
     *         algorithm FIPS does not approve
     */
    public static void validateCertificateSignatureAlgorithm(Certificate cert) throws InvalidCertSignatureAlgException {
        if (!(cert instanceof X509Certificate)) {
            return;
        }
        String sigAlg = ((X509Certificate) cert).getSigAlgName();
        for (String approved : FIPS_SIGNATURE_ALGORITHMS) {
            if (approved.equalsIgnoreCase(sigAlg)) {
                return;
            }
        }
        throw new InvalidCertSignatureAlgException("Signature algorithm " + sigAlg + " is not allowed in FIPS mode",
                cert, sigAlg, FIPS_SIGNATURE_ALGORITHMS);
    }
}
