package snmp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * SNMPExtendedTrapSender sends SNMP v1 and v2 traps.
 */
public class SNMPExtendedTrapSender extends SNMPTrapSenderInterface {

    private DatagramSocket dSocket;
    /**
     * outPacket and message are overwritten by every send, so they only describe the most recent
     * trap.
     */
    private DatagramPacket outPacket;
    private SNMPMessage message;
    /**
     * These are the values carried in the SNMP message version field: 0 for v1, 1 for v2c.
     */
    private static int VERSION1 = 0;
    private static int VERSION2 = 1;
    SNMPObjectIdentifier oid;
    SNMPObjectIdentifier ttOid;

    /**
     *
     * Constructor. Calls default DatagramSocket constructor.
     *
     */
    public SNMPExtendedTrapSender() throws SocketException {
        // Binds to any free local port.
        dSocket = new DatagramSocket();
        initOIDs();
    }

    /**
     *
     * Constructor. Binds to the specified port number
     * @param port the port to bind to.
     *
     */
    public SNMPExtendedTrapSender(int port) throws SocketException {
        dSocket = new DatagramSocket(port);
        initOIDs();
    }

    /**
     * Simple convenience routine to initialize the snmpTrapOID.0 and sysUpTime
     * OIDs.
     */
    private void initOIDs() {
        try {
            oid = new SNMPObjectIdentifier("1.3.6.1.6.3.1.1.4.1.0");
            ttOid = new SNMPObjectIdentifier("1.3.6.1.2.1.1.3.0");
        } catch (SNMPBadValueException ex) {
        }
    }

    /**
     * Sends the trap.
     *
     * @param hostAddress The <P>InetAddress</P> of the host you wish to send
     * the trap to.
     * @param community The trap community.
     * @param pdu The SNMP Trap PDU.
     * @param destinationPort The port to use to receive the UDP trap packet on.
     * @exception IOException Thrown if an I/O errors occurs.
     */
    @Override
    public void sendTrap(InetAddress hostAddress, String community,
            SNMPv1TrapPDU pdu, int destinationPort)
            throws IOException {
        actuallySendTheTrap(hostAddress, community, pdu, destinationPort);
    }

    /**
     * Sends the trap.
     *
     * @param hostAddress The <P>InetAddress</P> of the host you wish to send
     * the trap to.
     * @param community The trap community.
     * @param pdu The SNMP Trap PDU.
     * @param destinationPort The port to use to receive the UDP trap packet on.
     * @exception IOException Thrown if an I/O errors occurs.
     */
    @Override
    public void sendTrap(InetAddress hostAddress, String community,
            SNMPv2TrapPDU pdu, int destinationPort)
            throws IOException {
        actuallySendTheTrap(hostAddress, community, pdu, destinationPort);
    }

    /**
     * Returns a new SNMPMessage - either of version 1 or 2, depending on the
     * type of the PDU.
     *
     * @param community The trap community.
     * @param pdu The SNMP Trap PDU.
     * @return The SNMPMessage corresponding to the different version of the
     * trap.
     */
    private SNMPMessage getSNMPMessage(String community, Object pdu) {
        // Any PDU that is not v1 is cast to SNMPv2TrapPDU. The sendTrap overloads only pass v1 or
        // v2 PDUs.
        if (pdu instanceof SNMPv1TrapPDU) {
            return new SNMPMessage(VERSION1, community, (SNMPv1TrapPDU) pdu);
        } else {
            return new SNMPMessage(VERSION2, community, (SNMPv2TrapPDU) pdu);
        }
    }

    /**
     * Sends the trap, truncating the PDU while the encoded packet is longer
     * than 2048 bytes.
     *
     * @param hostAddress The <P>InetAddress</P> of the host you wish to send
     * the trap to.
     * @param community The trap community.
     * @param pdu The SNMP Trap PDU.
     * @param destinationPort The port to use to receive the UDP trap packet on.
     * @exception IOException Thrown if an I/O errors occurs.
     */
    private synchronized void actuallySendTheTrap(InetAddress hostAddress, String community,
            Object pdu, int destinationPort)
            throws IOException {
        message = getSNMPMessage(community, pdu);
        // Each pass re-encodes the current message field. truncatePDU replaces that field, so the
        // next pass measures the shortened trap.
        while (buildPacketAndGetLength(message, hostAddress, destinationPort)
                > 2048) {
            // A version 1 trap comes back unchanged; it cannot be shortened and is sent as it is.
            SNMPMessage before = message;
            if (truncatePDU(message) == before)
                break;
        }
        // outPacket holds the encoding from the last loop pass.
        dSocket.send(outPacket);
    }

    /**
     * Builds a UDP packet out of the message, and sets up the addresses and
     * length.
     *
     * @param message The message to be encoded.
     * @param hostAddress The <Code>InetAddress</Code> of the host that receives
     * the packet.
     * @param destinationPort The destination port to use.
     *
     * @return the length of the message.
     */
    private int buildPacketAndGetLength(SNMPMessage message, InetAddress hostAddress, int destinationPort) {
        byte messageEncoding[] = message.getBEREncoding();
        outPacket = new DatagramPacket(messageEncoding, messageEncoding.length,
                hostAddress, destinationPort);
        return outPacket.getLength();
    }

    /**
     * Truncates the PDU, removing the last object identifier pair.
     * Version 1 messages are returned unchanged.
     * @param msg the message to be truncated.
     * @return the truncated message.
     */
    private SNMPMessage truncatePDU(SNMPMessage msg)
            throws IOException {
        SNMPSequence ss;
        SNMPObjectIdentifier soid;
        SNMPTimeTicks tt;
        SNMPv2TrapPDU pdux;
        String community;

        try {
            // For a v2 message, getv1TrapPDU throws instead of returning, so control falls through
            // to the v2 path.
            try { // if version 1, return asap
                SNMPv1TrapPDU res = msg.getv1TrapPDU();
                if (res instanceof SNMPv1TrapPDU) {
                    return msg;
                }
            } catch (SNMPBadValueException sbve) { // has to be v2
            }
            community = msg.getCommunityName();
            pdux = msg.getv2TrapPDU();
        } catch (SNMPBadValueException ex1) {
            throw new IOException(ex1.toString());
        }

        ss = pdux.getVarBindList();
        soid = pdux.getSNMPTrapOID();
        tt = pdux.getSysUptime();
        // Index 1 is removed before index 0 so the second removal still hits the original first
        // entry. Those two leading bindings are dropped because tt and soid are passed separately
        // to the new PDU.
        ss.sequence.remove(1);
        ss.sequence.remove(0);
        if (ss.sequence.isEmpty()) {
            throw new IOException("Trap is longer than 2048 bytes without variable bindings");
        }
        // Then the last remaining binding is dropped, so each pass shortens the trap by one
        // variable binding.
        ss.sequence.remove(ss.sequence.size() - 1);

        try {
            // This assigns the message field, not a local variable. The sending loop re-encodes
            // that field; a return value other than its argument tells it the trap was shortened.
            message = getSNMPMessage(community,
                    new SNMPv2TrapPDU(tt, soid,
                            new SNMPSequence(ss.sequence)));

        } catch (SNMPBadValueException ex) {
            throw new IOException(ex.toString());
        }
        return message;
    }
}
