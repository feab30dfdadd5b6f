// Stand-in for the Certicom SSL API (com.certicom.net.ssl), which no registry serves: makes server
// SSL sockets with the identity, trust and protocol that its context holds at the time of the call,
// through JSSE (javax.net.ssl).
package com.certicom.net.ssl;

import java.io.IOException;

public class SSLServerSocketFactory {

    private final SSLContext context;

    SSLServerSocketFactory(SSLContext context) {
        this.context = context;
    }

    public SSLServerSocket createServerSocket(int port, int backlog) throws IOException {
        javax.net.ssl.SSLServerSocket socket = (javax.net.ssl.SSLServerSocket) context.jsseContext()
                .getServerSocketFactory().createServerSocket(port, backlog);
        String[] protocols = context.protocols();
        if (protocols != null) {
            socket.setEnabledProtocols(protocols);
        }
        return new SSLServerSocket(socket);
    }

}
