package com.obbenor.hadrian.common.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import org.junit.jupiter.api.Test;

/** The TLS settings that the factory gives the sockets and engines of a connection. */
class SecureConnectionFactoryTest {

    /**
     * With no protocol or cipher suites set (as HadrianServer.connect builds the
     * factory from an SslInfo) a client socket and a server engine keep the provider's enabled
     * defaults, not every protocol and suite it supports (SSLv3, anonymous and null-encryption suites).
     */
    @Test
    void nothingConfiguredKeepsTheProvidersEnabledProtocolsAndSuites() throws Exception {
        SslInfo unset = new SslInfo();
        unset.setProtocol("SSL_TLS");
        for (SslInfo ssl : new SslInfo[] { unset, new SslInfo() }) {
            SecureConnectionFactory cf = (SecureConnectionFactory) ConnectionFactoryFactory.getConnectionFactory(true, ssl.toProperties());
            SSLParameters defaults = cf.getSSLContext().getDefaultSSLParameters();
            SSLSocket socket = (SSLSocket) cf.getClientSocket();
            assertEquals(List.of(defaults.getProtocols()), List.of(socket.getEnabledProtocols()));
            assertEquals(List.of(defaults.getCipherSuites()), List.of(socket.getEnabledCipherSuites()));
            socket.close();
            SSLEngine engine = cf.getSSLContext().createSSLEngine();
            assertEquals(List.of(defaults.getProtocols()), List.of(cf.getProtocolsToBeSupported(engine)));
            assertEquals(List.of(defaults.getCipherSuites()), List.of(cf.getCiphersToBeSupported(engine)));
        }
    }

    /**
     * A client socket takes the server's certificate only for the host that it names: the
     * authentication server's key (stubs/ea, made for 127.0.0.1) is taken at 127.0.0.1, not at localhost.
     */
    @Test
    void theServersCertificateMustNameTheHostConnectedTo() throws Exception {
        SslInfo ssl = new SslInfo();
        ssl.setKeyStoreFile("stubs/ea/conf/system/ea.p12");
        ssl.setKeyStoreType("PKCS12");
        ssl.setKeyStorePassword("changeit");
        ssl.setTrustStoreFile("stubs/ea/conf/system/ea.p12");
        ssl.setTrustStoreType("PKCS12");
        ssl.setTrustStorePassword("changeit");
        SecureConnectionFactory cf = (SecureConnectionFactory) ConnectionFactoryFactory.getConnectionFactory(true, ssl.toProperties());
        try (ServerSocket server = cf.getSSLContext().getServerSocketFactory().createServerSocket(0, 2, InetAddress.getByName("127.0.0.1"))) {
            Thread accepter = new Thread(() -> {
                for (int i = 0; i < 2; i++) {
                    try (SSLSocket s = (SSLSocket) server.accept()) {
                        s.startHandshake();
                    } catch (IOException e) {
                        // the refused handshake
                    }
                }
            });
            accepter.start();
            try (SSLSocket socket = (SSLSocket) cf.getClientSocket("127.0.0.1", server.getLocalPort())) {
                socket.startHandshake();
            }
            try (SSLSocket socket = (SSLSocket) cf.getClientSocket("localhost", server.getLocalPort())) {
                assertThrows(SSLHandshakeException.class, socket::startHandshake);
            }
            accepter.join();
        }
    }
}
