package com.obbenor.hadrian.common.net;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import javax.net.ssl.SSLEngine;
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
}
