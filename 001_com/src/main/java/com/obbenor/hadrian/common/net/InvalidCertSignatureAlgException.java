package com.obbenor.hadrian.common.net;

import java.security.cert.Certificate;

/**
 * Signals that an X.509 certificate's signature has been signed using an invalid algorithm.
 * <p>
 * Before this exception is thrown, an X.509 certificate is checked for a valid signature
 * algorithm. If the algorithm is found to be invalid, this exception is constructed and
 * thrown.
 */
public class InvalidCertSignatureAlgException extends FipsCertificateException {
    
    /**
     * The invalid certificate signature algorithm
     */
    private String sigAlg;
    
    /**
     * An array of the valid certificate signature algorithms
     */
    private String[] validSigAlgs;
    
    /**
     * Constructs an <code>InvalidCertSignatureAlgException</code> with the specified detail
     * message and certificate.
     * 
     * @param msg the detail message
     * @param cert the X.509 certificate with the invalid signature algorithm
     * @param sigAlg the invalid certificate signature algorithm; returned by {@link #getSignatureAlgorithm()}
     * @param validSigAlgs an array of the valid certificate signature algorithms; returned by {@link #getValidSignatureAlgorithms()}
     * @see com.obbenor.hadrian.common.net.FipsCertificateException#FipsCertificateException(java.lang.String, java.security.cert.Certificate)
     */
    public InvalidCertSignatureAlgException(String msg, Certificate cert, String sigAlg, String[] validSigAlgs) {
        // The array is kept as passed, not copied, so later changes by the caller show up in
        // getValidSignatureAlgorithms().
        super(msg, cert);
        // May be null; nothing here checks it.
        this.sigAlg = sigAlg;
        this.validSigAlgs = validSigAlgs;
    }
    
    /**
     * Returns the invalid signature algorithm for the specified X.509 certificate.
     * 
     * @return the invalid X.509 certificate signature algorithm
     */
    public String getSignatureAlgorithm() {
        return sigAlg;
    }

    /**
     * Returns an array of the valid signature algorithms for X.509 certificates.
     * 
     * @return an array of the approved X.509 certificate signature algorithms
     */
    public String[] getValidSignatureAlgorithms() {
        // Returns the stored array itself, so a caller that changes its elements changes them for
        // every later caller too.
        return validSigAlgs;
    }
}
