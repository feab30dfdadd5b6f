// Stand-in for the JDMK SNMP API's SnmpPeer (com.sun.management.snmp.manager, not served by any
// registry): a remote SNMP entity, its host and port and the parameters used with it.
package com.sun.management.snmp.manager;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class SnmpPeer {

    private final String host;
    private final InetAddress address;
    private final int port;
    private SnmpParameters params;

    public SnmpPeer(String host, int port) throws UnknownHostException {
        this.host = host;
        this.address = InetAddress.getByName(host);
        this.port = port;
    }

    public InetAddress getDestAddr() {
        return address;
    }

    public int getDestPort() {
        return port;
    }

    public SnmpParameters getParams() {
        return params;
    }

    public void setParams(SnmpParameters params) {
        this.params = params;
    }

    public String toString() {
        return host + ":" + port;
    }
}
