// Stand-in for the Certicom SSL API (com.certicom.net.ssl), which no registry serves. The context
// holds the local identity (a PEM file: an unencrypted or password-encrypted PKCS#8 private key and
// its certificate chain), the trusted root certificates (PEM), the hello protocol, the random
// source and the application's TrustManager, and hands the connections on to the JDK's JSSE
// (javax.net.ssl): a peer's chain is validated by PKIX against the trusted roots, then given to the
// TrustManager. The JDK negotiates only the protocols and cipher suites that it supports and
// enables (Java 17 has none of the RC4, DES and export suites, and disables the 3DES ones unless
// jdk.tls.disabledAlgorithms allows them: a list with none of them left is refused).
package com.certicom.net.ssl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SSLContext {

    private static final Pattern PEM = Pattern.compile("-----BEGIN ([A-Z ]+)-----([^-]*)-----END \\1-----");

    private PrivateKey key;
    private char[] keyPassword;
    private X509Certificate[] chain;
    private final List<X509Certificate> trustedRoots = new ArrayList<X509Certificate>();
    private String[] protocols;
    private SecureRandom random;
    private TrustManager trustManager;
    private KeyPair rsaExportKey;

    /** The Certicom engine's tolerance of CA certificates without basic constraints; JSSE's PKIX has none, so it is only kept. */
    private boolean x509BasicConstraintBug;

    public void setX509BasicConstraintBug(boolean on) {
        x509BasicConstraintBug = on;
    }

    public SSLSocketFactory getSocketFactory() {
        return new SSLSocketFactory(this);
    }

    public SSLServerSocketFactory getServerSocketFactory() {
        return new SSLServerSocketFactory(this);
    }

    /** "TLS1/2HI" (TLS) leaves the JDK's TLS versions; "SSL3" asks for SSLv3 alone. */
    public void setHelloProtocol(String protocol) {
        if (protocol != null && protocol.startsWith("TLS")) {
            protocols = null;
        } else if ("SSL3".equals(protocol)) {
            protocols = new String[] { "SSLv3" };
        } else {
            throw new IllegalArgumentException("Unknown hello protocol " + protocol);
        }
    }

    public void setRNG(SecureRandom random) {
        this.random = random;
    }

    public void setTrustManager(TrustManager trustManager) {
        this.trustManager = trustManager;
    }

    public void loadLocalIdentity(InputStream in, char[] password) throws IOException, GeneralSecurityException {
        PrivateKey newKey = null;
        List<X509Certificate> certs = new ArrayList<X509Certificate>();
        Matcher m = PEM.matcher(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
        while (m.find()) {
            byte[] der = Base64.getMimeDecoder().decode(m.group(2));
            if (m.group(1).equals("CERTIFICATE")) {
                certs.add(certificate(der));
            } else if (m.group(1).equals("PRIVATE KEY")) {
                newKey = privateKey(new PKCS8EncodedKeySpec(der));
            } else if (m.group(1).equals("ENCRYPTED PRIVATE KEY")) {
                EncryptedPrivateKeyInfo info = new EncryptedPrivateKeyInfo(der);
                String alg = info.getAlgParameters() != null ? info.getAlgParameters().toString() : info.getAlgName();
                Cipher cipher = Cipher.getInstance(alg);
                cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance(alg).generateSecret(new PBEKeySpec(password)),
                        info.getAlgParameters());
                newKey = privateKey(info.getKeySpec(cipher));
            }
        }
        if (newKey == null || certs.isEmpty()) {
            throw new CertificateException("The identity needs a PKCS#8 private key and its certificate in PEM form.");
        }
        key = newKey;
        keyPassword = password.clone();
        chain = certs.toArray(new X509Certificate[certs.size()]);
    }

    /** The loaded chain when its key is of the given algorithm, else null. */
    public X509Certificate[] getAuthChain(String algorithm, int index) {
        return key != null && key.getAlgorithm().equalsIgnoreCase(algorithm) ? chain : null;
    }

    public KeyPair generateRSAExportKey(int length, SecureRandom random) throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(length, random);
        return generator.generateKeyPair();
    }

    /** JSSE offers no export cipher suites, so the key is kept and never used. */
    public void addRSAExportKey(KeyPair keyPair) {
        rsaExportKey = keyPair;
    }

    public void loadTrustedCertificates(InputStream in) throws IOException, GeneralSecurityException {
        Matcher m = PEM.matcher(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
        while (m.find()) {
            if (m.group(1).equals("CERTIFICATE")) {
                trustedRoots.add(certificate(Base64.getMimeDecoder().decode(m.group(2))));
            }
        }
    }

    String[] protocols() {
        return protocols;
    }

    /** A JSSE context with the identity and trust held now. */
    javax.net.ssl.SSLContext jsseContext() throws IOException {
        try {
            KeyManagerFactory kmf = null;
            if (key != null) {
                KeyStore ks = KeyStore.getInstance("PKCS12");
                ks.load(null, null);
                ks.setKeyEntry("identity", key, keyPassword, chain);
                kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, keyPassword);
            }
            KeyStore roots = KeyStore.getInstance("PKCS12");
            roots.load(null, null);
            for (int i = 0; i < trustedRoots.size(); i++) {
                roots.setCertificateEntry("root" + i, trustedRoots.get(i));
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
            tmf.init(roots);
            javax.net.ssl.SSLContext ctx = javax.net.ssl.SSLContext.getInstance("TLS");
            ctx.init(kmf == null ? null : kmf.getKeyManagers(),
                    new javax.net.ssl.TrustManager[] { new Checker((X509TrustManager) tmf.getTrustManagers()[0]) }, random);
            return ctx;
        } catch (GeneralSecurityException e) {
            throw new IOException("Cannot set up the SSL context: " + e.getMessage(), e);
        }
    }

    /**
     * The named suites that the JDK supports; none of them is refused like an unknown suite. A
     * TLS_ name of a suite that the JDK names with SSL_ (those defined before TLS) is that suite.
     */
    static String[] supported(String[] wanted, String[] supported) {
        Set<String> known = new LinkedHashSet<String>(java.util.Arrays.asList(supported));
        List<String> result = new ArrayList<String>();
        for (String suite : wanted) {
            String jsse = suite.startsWith("TLS_") && !known.contains(suite) ? "SSL_" + suite.substring(4) : suite;
            if (known.contains(jsse)) {
                result.add(jsse);
            }
        }
        if (result.isEmpty()) {
            throw new IllegalArgumentException("None of the cipher suites is supported: " + java.util.Arrays.asList(wanted));
        }
        return result.toArray(new String[result.size()]);
    }

    private static X509Certificate certificate(byte[] der) throws CertificateException {
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }

    private static PrivateKey privateKey(PKCS8EncodedKeySpec spec) throws GeneralSecurityException {
        try {
            return KeyFactory.getInstance("RSA").generatePrivate(spec);
        } catch (GeneralSecurityException e) {
            return KeyFactory.getInstance("EC").generatePrivate(spec);
        }
    }

    /** PKIX validation against the trusted roots, then the application's TrustManager. */
    private class Checker implements X509TrustManager {

        private final X509TrustManager pkix;

        Checker(X509TrustManager pkix) {
            this.pkix = pkix;
        }

        public void checkServerTrusted(X509Certificate[] peer, String authType) throws CertificateException {
            check(peer, authType, true);
        }

        public void checkClientTrusted(X509Certificate[] peer, String authType) throws CertificateException {
            check(peer, authType, false);
        }

        /** Without an application TrustManager a failed validation refuses the peer. */
        private void check(X509Certificate[] peer, String authType, boolean server) throws CertificateException {
            int err = 0;
            try {
                if (server) {
                    pkix.checkServerTrusted(peer, authType);
                } else {
                    pkix.checkClientTrusted(peer, authType);
                }
            } catch (CertificateException e) {
                if (trustManager == null) {
                    throw e;
                }
                err = 1;
            }
            if (trustManager != null && !trustManager.certificateCallback(peer, err, null)) {
                throw new CertificateException("The peer's certificate was refused.");
            }
        }

        public X509Certificate[] getAcceptedIssuers() {
            return trustedRoots.toArray(new X509Certificate[trustedRoots.size()]);
        }
    }

}
