// Stand-in for the Certicom SSL API (com.certicom.net.ssl), which no registry serves: a client SSL
// socket, handed on to a JSSE (javax.net.ssl) socket.
package com.certicom.net.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

public class SSLSocket {

    private final javax.net.ssl.SSLSocket socket;

    SSLSocket(javax.net.ssl.SSLSocket socket) {
        this.socket = socket;
    }

    /** Enables the named suites that the JDK supports; null keeps the JDK's defaults. */
    public void setEnabledCipherSuites(String[] suites) {
        if (suites != null) {
            socket.setEnabledCipherSuites(SSLContext.supported(suites, socket.getSupportedCipherSuites()));
        }
    }

    public void setSoTimeout(int timeout) throws SocketException {
        socket.setSoTimeout(timeout);
    }

    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    public void close() throws IOException {
        socket.close();
    }

}
