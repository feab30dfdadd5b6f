// Stand-in for the Certicom SSL API (com.certicom.net.ssl), which no registry serves: a server SSL
// socket, handed on to a JSSE (javax.net.ssl) server socket.
package com.certicom.net.ssl;

public class SSLServerSocket {

    private final javax.net.ssl.SSLServerSocket socket;

    SSLServerSocket(javax.net.ssl.SSLServerSocket socket) {
        this.socket = socket;
    }

    /** Enables the named suites that the JDK supports; null keeps the JDK's defaults. */
    public void setEnabledCipherSuites(String[] suites) {
        if (suites != null) {
            socket.setEnabledCipherSuites(SSLContext.supported(suites, socket.getSupportedCipherSuites()));
        }
    }

    public void setNeedClientAuth(boolean need) {
        socket.setNeedClientAuth(need);
    }

}
