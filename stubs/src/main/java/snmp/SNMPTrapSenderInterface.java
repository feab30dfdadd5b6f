// Stand-in for the Java SNMP package's SNMPTrapSenderInterface (package snmp, not served by any
// registry): the base of a sender of SNMPv1 and SNMPv2 traps to a host and port.
package snmp;

import java.io.IOException;
import java.net.InetAddress;

public abstract class SNMPTrapSenderInterface {

    public abstract void sendTrap(InetAddress hostAddress, String community, SNMPv1TrapPDU pdu,
            int destinationPort) throws IOException;

    public abstract void sendTrap(InetAddress hostAddress, String community, SNMPv2TrapPDU pdu,
            int destinationPort) throws IOException;
}
