// Stand-in for the Certicom SSL API (com.certicom.net.ssl), which no registry serves: makes client
// SSL sockets over connected sockets with the identity, trust and protocol that its context holds
// at the time of the call, through JSSE (javax.net.ssl).
package com.certicom.net.ssl;

import java.io.IOException;
import java.net.Socket;

public class SSLSocketFactory {

    private final SSLContext context;

    SSLSocketFactory(SSLContext context) {
        this.context = context;
    }

    public SSLSocket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        javax.net.ssl.SSLSocket socket = (javax.net.ssl.SSLSocket) context.jsseContext().getSocketFactory()
                .createSocket(s, host, port, autoClose);
        socket.setUseClientMode(true);
        String[] protocols = context.protocols();
        if (protocols != null) {
            socket.setEnabledProtocols(protocols);
        }
        return new SSLSocket(socket);
    }

}
