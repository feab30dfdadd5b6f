// Stand-in for the JDMK SNMP API's SnmpParameters (com.sun.management.snmp.manager, not served by
// any registry): the community and the protocol version (0 for SNMPv1, 1 for SNMPv2c) used with a
// peer.
package com.sun.management.snmp.manager;

public class SnmpParameters {

    private String rdCommunity = "public";
    private int protocolVersion = 0;

    public String getRdCommunity() {
        return rdCommunity;
    }

    public void setRdCommunity(String read) {
        rdCommunity = read;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(int protocolversion) {
        protocolVersion = protocolversion;
    }
}
