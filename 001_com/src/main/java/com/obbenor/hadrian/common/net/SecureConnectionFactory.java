/*
 * Builds TLS client and server sockets on top of the plain connection settings inherited from
 * NonsecureConnectionFactory, driven by string keys in the inherited props. init must run first.
 * It loads the optional key and trust stores, wraps their managers for aliases or FIPS, and
 * initializes the SSLContext whose client and server factories the socket paths use. Client
 * sockets from getClientSocket, and from a SocketFactoryWrapper bound to this factory, pass
 * through one worker that applies the protocol, cipher, FIPS and timeout rules. Server sockets
 * come from ServerSocketFactoryWrapper, which sets ciphers and client auth and returns a wrapper
 * whose accept attaches a listener that closes a connection on its second handshake.
 */
package com.obbenor.hadrian.common.net;

import com.obbenor.security.provider.SecurityProperties;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.net.ServerSocketFactory;
import javax.net.SocketFactory;
import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

public class SecureConnectionFactory extends NonsecureConnectionFactory {
    /**
     * Taken from ctx at the end of init and null until then, so sockets cannot be created before
     * init succeeds.
     */
    private SSLSocketFactory clientFactory;
    private SSLServerSocketFactory serverFactory;
    /**
     * Read from CLIENT_ALIAS and SERVER_ALIAS only when KEY_STORE_FILE is set; in FIPS mode the
     * client alias is also checked for key length when a client socket is built.
     */
    private String clientAlias;
    private String serverAlias;
    /**
     * Each store is set only when its file property is present; otherwise it stays null.
     */
    private KeyStore keyStore;
    private KeyStore trustStore;
    private SSLContext ctx;
    private final static boolean isAix = true;


    public SecureConnectionFactory() throws ConnectionException {
        super();
    }

    public SecureConnectionFactory(Properties props) throws ConnectionException {
        super(props);
    }

    public String getClientAlias() {
        return clientAlias;
    }

    public String getServerAlias() {
        return serverAlias;
    }

    public KeyStore getKeyStore() {
        return keyStore;
    }

    public KeyStore getTrustStore() {
        return trustStore;
    }

    public void init(Properties initProps) throws ConnectionException {
        // The inherited props consulted below are read only after super.init has run with
        // initProps.
        super.init(initProps);
        try {
            String protocol;
            // FIPS mode pins the context to TLSv1 and ignores PROTOCOL; otherwise an unset, empty
            // or "default" (any case) PROTOCOL becomes "TLS".
            if (SecurityProperties.getFipsMode()) {
                protocol = "TLSv1";
            } else {
                protocol = props.getProperty("PROTOCOL");
                if (protocol == null || protocol.length() <= 0 || "default".equalsIgnoreCase(protocol)) {
                    protocol = "TLS";
                }
            }

            // An unknown protocol name makes getInstance throw, and the catch below wraps it in
            // ConnectionException.
            ctx = SSLContext.getInstance(protocol);

            KeyManager[] kms = null;

            String keyStoreFile = props.getProperty("KEY_STORE_FILE");
            String trustStoreFile = props.getProperty("TRUST_STORE_FILE");

            // Without KEY_STORE_FILE, kms stays null, so SSLContext.init searches the installed
            // providers for a default key manager and no alias handling happens.
            if(keyStoreFile != null) {
                // The store type defaults to JKS. The KEY_STORE_PASSWORD value both loads the
                // store and unlocks its keys, and an unset password fails on toCharArray and
                // surfaces as ConnectionException.
                KeyStore ks = KeyStore.getInstance(props.getProperty("KEY_STORE_TYPE", "JKS"));
                this.keyStore = ks;
                String ksp = props.getProperty("KEY_STORE_PASSWORD");
                // getKeyStore tries a file path first, then a system classpath resource.
                InputStream fis = getKeyStore(keyStoreFile);
                ks.load(fis, ksp.toCharArray());
                fis.close();
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(getKeyManagerAlgorithm("KEY_MANAGER_ALGORITHM"));
                kmf.init(ks, props.getProperty("KEY_STORE_PASSWORD").toCharArray());
                kms = kmf.getKeyManagers();
                this.clientAlias = props.getProperty("CLIENT_ALIAS");
                this.serverAlias = props.getProperty("SERVER_ALIAS");
                // Only X509KeyManager entries are replaced, and only when at least one alias is
                // non-blank; CLIENT_ALIAS set to spaces with no SERVER_ALIAS leaves the factory's
                // managers untouched.
                if(isPresent(clientAlias) || isPresent(serverAlias)) {
                    for(int i = 0; i < kms.length; i++ ) {
                        KeyManager km = kms[i];
                        if(km instanceof X509KeyManager) {
                            kms[i] = new HadrianKeyManager(km, clientAlias, serverAlias);
                        }
                    }
                }
            }

            TrustManager[] tms = null;

            // Without TRUST_STORE_FILE, tms stays null and the context falls back to the
            // provider's default trust managers.
            if(trustStoreFile != null) {
                KeyStore ts = KeyStore.getInstance(props.getProperty("TRUST_STORE_TYPE", "JKS"));
                this.trustStore = ts;
                String tsp = props.getProperty("TRUST_STORE_PASSWORD");
                InputStream fis = getKeyStore(trustStoreFile);
                ts.load(fis, tsp.toCharArray());
                fis.close();
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(getKeyManagerAlgorithm("TRUST_MANAGER_ALGORITHM"));
                tmf.init(ts);
                tms = tmf.getTrustManagers();
                // In FIPS mode each X509TrustManager is wrapped in FIPSTrustManager; other manager
                // types are kept as returned.
                if(SecurityProperties.getFipsMode()) {
                    for(int i = 0; i < tms.length; i++) {
                        TrustManager tm = tms[i];
                        if(tm instanceof X509TrustManager) {
                            tms[i] = new FIPSTrustManager((X509TrustManager)tm);
                        }
                    }
                }
            }

            // The random source comes from SecurityProperties. The socket factories are fetched
            // only after init, because SSLContext refuses to hand them out before it is
            // initialized.
            ctx.init(kms, tms, SecurityProperties.getSecureRandom());
            clientFactory = ctx.getSocketFactory();
            serverFactory = ctx.getServerSocketFactory();
        } catch (Exception e) {
            throw new ConnectionException(e);
        }
    }

    /**
     * null, "" and whitespace-only aliases all count as absent.
     */
    private boolean isPresent(String alias) {
        return alias != null && !alias.trim().equals("");
    }

    /**
     * Looks up the alias's certificate in the loaded key store. An alias with no certificate
     * yields null, which the two-argument form accepts without checking. KeyStoreException is
     * rethrown as IOException. This needs keyStore, which init sets only when KEY_STORE_FILE is
     * configured.
     */
    public void validateKeyLengthForFIPS(String alias) throws IOException {
        try {
            validateKeyLengthForFIPS(alias, this.keyStore.getCertificate(alias));
        } catch (KeyStoreException e) {
            throw new IOException(e);
        }
    }

    public void validateSignatureAlgorithmForFIPS(String alias) throws IOException {
        try {
            validateSignatureAlgorithmForFIPS(alias, this.keyStore.getCertificate(alias));
        } catch (KeyStoreException e) {
            throw new IOException(e);
        }
    }

    /**
     * A null certificate passes. A key that is too short raises SSLException: alias "srv" with a
     * 1024-bit key against a 2048-bit minimum gives "Cannot use key with alias [srv] with 1024-bit
     * key length. Keys shorter than 2048 bits cannot be used in FIPS mode."
     */
    public void validateKeyLengthForFIPS(String alias, Certificate cert) throws IOException {
        if (cert != null) {
            try {
                FipsUtil.validateCertificateKeyLength(cert);
            } catch (InvalidCertKeyLengthException e) {
                int bitLength = e.getKeyLength();
                int minKeyLength = e.getMinKeyLength();
                StringBuffer sb = new StringBuffer();
                sb.append("Cannot use key with alias [").append(alias);
                sb.append("] with ").append(bitLength);
                sb.append("-bit key length. Keys shorter than ");
                sb.append(minKeyLength).append(" bits cannot be used in FIPS mode.");
                throw new SSLException(sb.toString());
            }
        }
    }

    /**
     * Follows the same null rule as the key-length check; the message is the alias in brackets
     * followed by the message of FipsUtil's exception.
     */
    public void validateSignatureAlgorithmForFIPS(String alias, Certificate cert) throws IOException {
        if (cert != null) {
            try {
                FipsUtil.validateCertificateSignatureAlgorithm(cert);
            } catch (InvalidCertSignatureAlgException e) {
                StringBuffer sb = new StringBuffer();
                sb.append("Cannot use key with alias [").append(alias);
                sb.append("]: ").append(e.getMessage());
                throw new SSLException(sb.toString());
            }
        }
    }

    /**
     * Returns the first alias, in the store's enumeration order, that holds a key entry.
     * Trusted-certificate entries are skipped, and null comes back when no entry holds a key.
     * Requires keyStore to have been loaded by init.
     */
    public String getDefaultKeyCertAlias() throws KeyStoreException {
        Enumeration<String> aliases = keyStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            if (keyStore.isKeyEntry(alias))
                return alias;
        }
        return null;
    }

    public boolean isSecure() {
        return true;
    }

    /**
     * Reads an algorithm name under key; an unset or "default" (any case) value falls back to
     * KeyManagerFactory.getDefaultAlgorithm(). init calls this for both KEY_MANAGER_ALGORITHM and
     * TRUST_MANAGER_ALGORITHM.
     */
    private String getKeyManagerAlgorithm(String key) {
        String algo = props.getProperty(key);
        if(algo == null || "default".equalsIgnoreCase(algo))
            algo = KeyManagerFactory.getDefaultAlgorithm();
        return algo;
    }

    /**
     * Starts from the SslInfo defaults, runs them through the superclass default builder, then
     * adds SECURE_CONNECTION=y.
     */
    Properties getDefaultProperties() {
        Properties props = NonsecureConnectionFactory.getDefaultProperties(SslInfo.getDefaultProperties());
        props.put("SECURE_CONNECTION", "y");
        return props;
    }

    public Socket getClientSocket() throws ConnectionException {
        // Port 0 makes the worker return an unconnected SSL socket, which the caller must connect
        // itself.
        return getClientSocketWorker(null,0);
    }

    public Socket getClientSocket(String host, int port) throws ConnectionException {
        return getClientSocketWorker(host, port);
    }

    /**
     * Binds to the inherited bindAddr when it is non-empty, and always passes autoClose true so
     * that closing the SSL socket also closes the plain socket beneath it. Any exception, checked
     * or not, is wrapped in ConnectionException.
     */
    private Socket getClientSocketWorker(String host, int port) throws ConnectionException {
        try {
            InetSocketAddress bindPoint = null;
            if (bindAddr != null && bindAddr.length() != 0) {
                // ok to leave port as 0 because Socket.bind(SocketAddress) checks for 0
                bindPoint = new InetSocketAddress(bindAddr, 0);
            }
            return getClientSocketWorker(null, host, port, bindPoint, true);
        } catch (Exception e) {
            throw new ConnectionException(e);
        }
    }

    /**
     * Port 0 creates an unconnected socket directly from clientFactory. Any other port connects a
     * plain Socket (the given one or a new one) when it is not yet connected, then layers TLS over
     * it. Both paths then get HTTPS endpoint identification, the configured protocols, the cipher
     * list (FIPS-filtered when needed) and clientRtimeout as the read timeout.
     */
    private SSLSocket getClientSocketWorker(Socket s, String host, int port, InetSocketAddress localAddr, boolean autoClose)
            throws IOException, SocketException {

        SSLSocket socket = null;
        if (port == 0) {
            socket = (SSLSocket) clientFactory.createSocket();
            setSocketProperties(socket, localAddr);
        } else {
            // A caller-supplied socket that is already connected is layered as is, skipping bind
            // and connect.
            if (s == null)
                s = new Socket();
            if (!s.isConnected()) {
                setSocketProperties(s, localAddr);
                InetSocketAddress endpoint = new InetSocketAddress(host, port);
                // Connect waits up to the inherited connecttimeout; per Socket.connect, zero means
                // no limit.
                s.connect(endpoint, connecttimeout);
            }
            if (socket == null) {
                socket = (SSLSocket) clientFactory.createSocket(s, host, port, autoClose);
            }
        }
        // The server's certificate must be issued for the host that is connected to.
        SSLParameters params = socket.getSSLParameters();
        params.setEndpointIdentificationAlgorithm("HTTPS");
        socket.setSSLParameters(params);
        String[] protocols = getProtocolsToBeSupported(props, socket);
        socket.setEnabledProtocols(protocols);
        String[] enabledCipherSuites = getCiphersToBeSupported();
        // With no cipher list configured, the socket's default enabled ciphers are kept.
        if (enabledCipherSuites == null || enabledCipherSuites.length == 0)
            enabledCipherSuites = socket.getEnabledCipherSuites();
        // In FIPS mode the client key is checked only when CLIENT_ALIAS is non-blank. The cipher
        // list is then cut to FIPS-approved suites: {A, B} with only B approved becomes {B}, and a
        // list with none approved raises SSLException naming every suite.
        if (SecurityProperties.getFipsMode()) {
            if (isPresent(clientAlias)) {
                validateKeyLengthForFIPS(clientAlias);
            }
            ArrayList<String> fipsCiphers = new ArrayList<String>();
            for (String cipher : enabledCipherSuites) {
                if (FipsUtil.isFipsApprovedCipher(cipher)) {
                    fipsCiphers.add(cipher);
                }
            }
            if (fipsCiphers.size() == 0)
                throw new SSLException("Selected ciphers not allowed in FIPS mode" + Arrays.deepToString(enabledCipherSuites));
            else
                enabledCipherSuites = fipsCiphers.toArray(new String[fipsCiphers.size()]);
        }
        socket.setEnabledCipherSuites(enabledCipherSuites);
        // The read timeout is set on the returned socket; on the port-0 path the caller still has
        // to connect.
        socket.setSoTimeout(clientRtimeout);
        return socket;
    }

    /**
     * FIPS pins TLSv1. A missing or "default" PROTOCOL keeps the engine's enabled defaults. Any
     * other value enables only that single protocol.
     */
    public String[] getProtocolsToBeSupported(SSLEngine sslEngine) {
        if (SecurityProperties.getFipsMode()) {
            return new String[] {"TLSv1"};
        }
        String protocol = props.getProperty("PROTOCOL");
        if (protocol == null || "default".equalsIgnoreCase(protocol))
            return sslEngine.getEnabledProtocols();
        else
            return new String[] {protocol};
    }

    /**
     * Applies the same rules as the SSLEngine form, with the socket's enabled protocols as the
     * default. The client worker and SocketFactoryWrapper's layering path both call it.
     */
    private static String[] getProtocolsToBeSupported(Properties props, SSLSocket clientSocket) {
        if (SecurityProperties.getFipsMode()) {
            return new String[] { "TLSv1" };
        }
        String protocol = props.getProperty("PROTOCOL");
        if (protocol == null || "default".equalsIgnoreCase(protocol)) {
            String[] protocols = clientSocket.getEnabledProtocols();
            return protocols;
        } else {
            String[] protocols = { protocol };

            return protocols;
        }
    }

    /**
     * A set CIPHER_SUITES value is split by s2sa. An unset key outside FIPS, or a "default" value,
     * returns the engine's enabled suites. In FIPS mode an unset key yields FIPS_CIPHERS.
     */
    public String[] getCiphersToBeSupported(SSLEngine sslEngine) {
        String defCiphers = SecurityProperties.getFipsMode() ? sa2s(FipsUtil.FIPS_CIPHERS) : null;
        String cipherSuites = props.getProperty("CIPHER_SUITES", defCiphers);

        if (cipherSuites == null || "default".equalsIgnoreCase(cipherSuites)) {
            String[] defaultCiphers = sslEngine.getEnabledCipherSuites();

            return defaultCiphers;

        } else {

            return s2sa(cipherSuites);

        }

    }

    /**
     * Outside FIPS, an unset or "default" CIPHER_SUITES returns null, which callers treat as "keep
     * the enabled defaults". In FIPS the default is the FIPS_CIPHERS list.
     */
    public String[] getCiphersToBeSupported() {
        String defCiphers = SecurityProperties.getFipsMode() ? sa2s(FipsUtil.FIPS_CIPHERS) : null;
        String cipherSuites = props.getProperty("CIPHER_SUITES", defCiphers);

        // "default" in any case maps back to defCiphers, so outside FIPS it yields null and in
        // FIPS it yields FIPS_CIPHERS.
        if ("default".equalsIgnoreCase(cipherSuites))
            cipherSuites = defCiphers;

        return s2sa(cipherSuites);
    }

    /**
     * Splits on any run of spaces and commas: "A, B C" gives {A, B, C}, and null gives null. A
     * string with no tokens, such as " , ", gives a one-element array holding null, because
     * toArray fills the given array and marks the end with null.
     */
    public static String[] s2sa(String s) {
        if(s == null)
            return null;
        ArrayList<String> l = new ArrayList<String>();
        StringTokenizer tok = new StringTokenizer(s, " ,");
        while(tok.hasMoreTokens())
            l.add(tok.nextToken());
        return l.toArray(new String[1]);
    }

    /**
     * Joins from the last element backwards, each element followed by a space, so {A, B} gives "A
     * B " with a trailing space that s2sa ignores; an empty array gives "". It turns FIPS_CIPHERS
     * into a property default.
     */
    public static String sa2s(String[] a) {
        String s = "";
        for(int i = a.length; i > 0;)
            s = (new StringBuilder()).append(a[--i]).append(" ").append(s).toString();
        return s;
    }

    /**
     * Tries path as a file first, then as a system classpath resource. Returns null when neither
     * opens, discarding the resource IOException. The caller owns and closes the stream.
     */
    private InputStream getKeyStore(String path) {
        InputStream is = null;
        try {
            is = new FileInputStream(path);
        } catch (FileNotFoundException e) {
            URL url = ClassLoader.getSystemResource(path);
            if(url != null)
                try {
                    is = url.openStream();
                }
                catch(IOException ioe) { }
        }
        return is;
    }


    /**
     * Each call returns a new wrapper bound to this factory, so its sockets go through
     * getClientSocketWorker and pick up the protocol, cipher, FIPS and timeout settings.
     */
    public SSLSocketFactory getClientFactory() {
        return new SocketFactoryWrapper(this);
    }

    public SSLContext getSSLContext() {
        return ctx;
    }
    /**
     * When bound to a SecureConnectionFactory, every createSocket goes through that factory's
     * worker. When built from props and a plain SSLSocketFactory, only the layering createSocket
     * sets protocols and the other methods delegate unchanged. equals, hashCode and toString
     * follow the wrapped factory.
     */
    public static class SocketFactoryWrapper extends SSLSocketFactory {
        private SSLSocketFactory realFactory;
        private Properties props;
        private SecureConnectionFactory scf;

        public SocketFactoryWrapper(SecureConnectionFactory scf) {
            this.scf = scf;
            this.props = scf.props;
            this.realFactory = scf.clientFactory;
        }

        /**
         * Leaves scf null, which selects the delegating branch in each createSocket.
         */
        public SocketFactoryWrapper(Properties props, SSLSocketFactory realFactory) {
            this.props = props;
            this.realFactory = realFactory;
        }

        public static SocketFactory getDefault() {
            return SSLSocketFactory.getDefault();
        }

        /**
         * An explicit local address from the caller takes precedence over the factory's bindAddr.
         * SocketException is rethrown as a plain IOException with the original as its cause.
         */
        private Socket getClientSocket(Socket s, String host, int port, InetSocketAddress bindPoint, boolean autoClose) throws IOException {
            try {
                // if bound address was not set by connect(SocketAddress, int), then use factory bind addr
                if (bindPoint == null && scf.bindAddr != null && scf.bindAddr.length() > 0) {
                    bindPoint = new InetSocketAddress(scf.bindAddr, 0);
                }
                return scf.getClientSocketWorker(s, host, port, bindPoint, autoClose);
            } catch (SocketException e) {
                IOException ioe = new IOException("Exception initializing socket");
                ioe.initCause(e);
                throw ioe;
            }
        }

        /**
         * Port 0 yields an unconnected socket; autoClose false has no effect because there is no
         * underlying socket.
         */
        public Socket createSocket() throws IOException {
            if (scf != null)
                return getClientSocket(null, null, 0, null, false);
            else
                return realFactory.createSocket();
        }

        public Socket createSocket(String host, int port) throws IOException,
                UnknownHostException {
            if (scf != null)
                return getClientSocket(null, host, port, null, true);
            else
                return realFactory.createSocket(host, port);
        }

        public Socket createSocket(String host, int port, InetAddress localAddr,
                int localPort) throws IOException, UnknownHostException {
            if (scf != null)
                return getClientSocket(null, host, port, new InetSocketAddress(localAddr, localPort), true);
            else
                return realFactory.createSocket(host, port, localAddr, localPort);
        }

        public Socket createSocket(InetAddress addr, int port) throws IOException {
            if (scf != null) {
                // The address is passed on as its literal IP text, so that string is the host the
                // worker connects to and names in the TLS layer.
                String ip = addr != null ? addr.getHostAddress() : null;
                return getClientSocket(null, ip, port, null, true);
            } else
                return realFactory.createSocket(addr, port);
        }

        public Socket createSocket(InetAddress addr, int port, InetAddress localAddr,
                int localPort) throws IOException {
            if (scf != null) {
                String ip = addr != null ? addr.getHostAddress() : null;
                return getClientSocket(null, ip, port, new InetSocketAddress(localAddr, localPort), true);
            }
            else
                return realFactory.createSocket(addr, port, localAddr, localPort);
        }

        public Socket createSocket(Socket s, String host, int port, boolean autoClose)
                throws IOException {
            if (scf != null)
                return getClientSocket(s, host, port, null, autoClose);

            // Without a bound factory, only protocols are applied here; ciphers, FIPS checks and
            // timeouts stay as the real factory left them.
            SSLSocket socket = (SSLSocket) realFactory.createSocket(s, host, port,
                    autoClose);

            if (socket != null) {
            String[] protocols = getProtocolsToBeSupported(props, socket);
            socket.setEnabledProtocols(protocols);
            }

            return socket;
        }

        public boolean equals(Object obj) {
            return realFactory.equals(obj);
        }

        public String[] getDefaultCipherSuites() {
            return realFactory.getDefaultCipherSuites();
        }

        public String[] getSupportedCipherSuites() {
            return realFactory.getSupportedCipherSuites();
        }

        public int hashCode() {
            return realFactory.hashCode();
        }

        public String toString() {
            return realFactory.toString();
        }
    }


    /**
     * Each call returns a new server wrapper over serverFactory and this factory's props.
     */
    public SSLServerSocketFactory getServerFactory() {


        return new ServerSocketFactoryWrapper(this);
    }

    /**
     * Each createServerSocket variant builds a socket from the real factory, applies
     * setSslServerServerSockProperties, and returns an SSLServerSocketWrapper around it. The
     * props-only constructor behaves the same way, since server sockets never use scf.
     */
    public static class ServerSocketFactoryWrapper extends
            SSLServerSocketFactory {
        private SSLServerSocketFactory realFactory;
        private Properties props;
        private SecureConnectionFactory scf;

        public ServerSocketFactoryWrapper(SecureConnectionFactory scf) {
            this.scf = scf;
            this.props = scf.props;
            realFactory = scf.serverFactory;
        }

        public ServerSocketFactoryWrapper(Properties props, SSLServerSocketFactory realFactory) {
            this.props = props;
            this.realFactory = realFactory;
        }

        public static ServerSocketFactory getDefault() {

            return SSLServerSocketFactory.getDefault();
        }

        public ServerSocket createServerSocket(int port) throws IOException {

            SSLServerSocket ss = (SSLServerSocket) realFactory.createServerSocket(port);

            this.setSslServerServerSockProperties(ss);

            return new SSLServerSocketWrapper(ss);
        }

        /**
         * The cipher list comes from this wrapper's own getCiphersToBeSupported. In FIPS mode it
         * is filtered to approved suites, and an empty result raises SSLException. A null list
         * outside FIPS leaves the socket's default suites enabled.
         */
        public void setSslServerServerSockProperties(SSLServerSocket ss) throws IOException {
            String[] enabledCipherSuites = getCiphersToBeSupported();

            if (SecurityProperties.getFipsMode()) {
                ArrayList<String> fipsCiphers = new ArrayList<String>();

                for (String cipher : enabledCipherSuites) {
                    if (FipsUtil.isFipsApprovedCipher(cipher)) {
                        fipsCiphers.add(cipher);
                    }
                }

                if (fipsCiphers.size() == 0)
                    throw new SSLException("Selected ciphers not allowed in FIPS mode" + Arrays.deepToString(enabledCipherSuites));
                else
                    enabledCipherSuites = fipsCiphers.toArray(new String[fipsCiphers.size()]);
            }
            if (enabledCipherSuites != null) {

                ss.setEnabledCipherSuites(enabledCipherSuites);

            }

            // Require client authentication when SERVERCLIENT mode is configured
            String serverClient = props.getProperty("SERVERCLIENT");
            if (serverClient != null && "SERVERCLIENT".equalsIgnoreCase(serverClient))
                ss.setNeedClientAuth(true);

        }

        public boolean equals(Object obj) {
            return realFactory.equals(obj);
        }

        public String[] getDefaultCipherSuites() {
            return realFactory.getDefaultCipherSuites();
        }

        public String[] getSupportedCipherSuites() {
            return realFactory.getSupportedCipherSuites();
        }

        public int hashCode() {
            return realFactory.hashCode();
        }

        public String toString() {
            return realFactory.toString();
        }

        public ServerSocket createServerSocket(int port, int backlog)
                throws IOException {
            SSLServerSocket ss = (SSLServerSocket) realFactory
                    .createServerSocket(port, backlog);
            setSslServerServerSockProperties(ss);
            return new SSLServerSocketWrapper(ss);
        }

        /**
         * Splits CIPHER_SUITES as given; when it is unset, the list falls back to FIPS_CIPHERS in
         * FIPS mode and to null otherwise.
         */
        public String[] getCiphersToBeSupported() {

            String defCiphers = SecurityProperties.getFipsMode() ? sa2s(FipsUtil.FIPS_CIPHERS) : null;
            String cipherSuites = props.getProperty("CIPHER_SUITES", defCiphers);

            return s2sa(cipherSuites);

        }

        public ServerSocket createServerSocket(int port, int backlog,
                InetAddress bindAddr) throws IOException {
            SSLServerSocket ss = (SSLServerSocket) realFactory
                    .createServerSocket(port, backlog, bindAddr);

            this.setSslServerServerSockProperties(ss);

            return new SSLServerSocketWrapper(ss);
        }
    }

    /**
     * Holds the real server socket and forwards the listed getters and setters to it. accept adds
     * a fresh MyHandshakeCompletedListener to each accepted socket, so renegotiation is tracked
     * per connection.
     */
    public static class SSLServerSocketWrapper extends SSLServerSocket {

        private SSLServerSocket realServerSocket;

        public SSLServerSocketWrapper(SSLServerSocket ss) throws IOException {
            realServerSocket = ss;
        }

        public Socket accept() throws IOException {

            SSLSocket s = (SSLSocket)realServerSocket.accept();
            if(s != null)
                s.addHandshakeCompletedListener(new MyHandshakeCompletedListener());
            return s;
        }

        public boolean getEnableSessionCreation() {

            return realServerSocket.getEnableSessionCreation();
        }

        public String[] getEnabledCipherSuites() {

            return realServerSocket.getEnabledCipherSuites();
        }

        public String[] getEnabledProtocols() {

            return realServerSocket.getEnabledProtocols();
        }

        public boolean getNeedClientAuth() {

            return realServerSocket.getNeedClientAuth();
        }

        public String[] getSupportedCipherSuites() {

            return realServerSocket.getSupportedCipherSuites();
        }

        public String[] getSupportedProtocols() {

            return realServerSocket.getSupportedProtocols();
        }

        public boolean getUseClientMode() {

            return realServerSocket.getUseClientMode();
        }

        public boolean getWantClientAuth() {

            return realServerSocket.getWantClientAuth();
        }

        public void setEnableSessionCreation(boolean flag) {

            realServerSocket.setEnableSessionCreation(flag);
        }

        public void setEnabledCipherSuites(String[] suites) {

            realServerSocket.setEnabledCipherSuites(suites);
        }

        public void setEnabledProtocols(String[] protocols) {

            realServerSocket.setEnabledProtocols(protocols);
        }

        public void setNeedClientAuth(boolean need) {

            realServerSocket.setNeedClientAuth(need);
        }

        public void setUseClientMode(boolean mode) {

            realServerSocket.setUseClientMode(mode);
        }

        public void setWantClientAuth(boolean want) {

            realServerSocket.setWantClientAuth(want);
        }
    }

    /**
     * Records the session and socket from the first completed handshake. Any later completion on
     * the same socket counts as renegotiation: it is reported on standard error with the peer
     * host, and the socket is closed, ignoring close errors. accept creates one instance per
     * socket.
     */
    public static class MyHandshakeCompletedListener implements HandshakeCompletedListener {
        private SSLSession sslSession;
        private SSLSocket socket;
        public void handshakeCompleted(HandshakeCompletedEvent evt) {
            if(sslSession == null) {
                sslSession = evt.getSession();
                socket = evt.getSocket();
            } else {
                System.err.println("***TLS re-negotiation detected from " + sslSession.getPeerHost());
                try {
                    socket.close();
                } catch(IOException ignored) {
                }
            }
        }
    }
}
