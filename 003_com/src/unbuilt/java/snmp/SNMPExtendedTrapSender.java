package snmp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * Implements the Trap Sender API over UDP.
 * 
 */
public class SNMPExtendedTrapSender extends SNMPTrapSenderInterface {

	private DatagramSocket dSocket;
	private DatagramPacket outPacket;
	private SNMPMessage message;

	/**
	 * These are the values written to the message version field: 0 for version 1 and 1 for version
	 * 2.
	 */
	private static int VERSION1 = 0, VERSION2 = 1;
	
	SNMPObjectIdentifier oid, ttOid;
	
	/**
	 * Constructs an SNMPExtendedTrapSender attached to an ephemeral port
	 * number.
	 * 
	 * @exception SocketException
	 *                if the socket cannot be opened.
	 */
	public SNMPExtendedTrapSender() throws SocketException {
		dSocket = new DatagramSocket();
		initOIDs();
	}

	/**
	 * Constructs an SNMPExtendedTrapSender attached to a given port number.
	 * 
	 * @param portNumber
	 *            The local port number to which the SNMPExtendedTrapSender is
	 *            attached.
	 * @exception java.net.SocketException
	 *                if the socket cannot be opened.
	 */
	public SNMPExtendedTrapSender(int portNumber) throws SocketException {
		dSocket = new DatagramSocket(portNumber);
		initOIDs();
	}
	
	/**
	 * Initiates SNMPObjectIdentifier 
	 */
	private void initOIDs(){
		// A parse failure is ignored and leaves the field null.
		try {
			oid = new SNMPObjectIdentifier("1.3.6.1.6.3.1.1.4.1.0");
			ttOid = new SNMPObjectIdentifier("1.3.6.1.2.1.1.3.0");
		}catch (SNMPBadValueException ex){}
	}

	/**
	 * Sends an Enterprise Specific version 1 trap.
	 * 
	 * @param destinationPort
	 *            The port number of the server machine on which the
	 *            destinationHost is running the receiving SNMP service.
	 * @param destinationHost
	 *            The InternetAddress of the server machine on which the
	 *            destinationHost is running the receiving SNMP service.
	 * @param community
	 *            The community name.
	 * @param pdu
	 *            The object containing the trap data.
	 * @exception java.io.IOException
	 *                If there is an IO error.
	 */
	public void sendTrap(InetAddress destinationHost, String community,
			SNMPv1TrapPDU pdu, int destinationPort) throws IOException {
		actuallySendTheTrap(destinationHost, community, pdu, destinationPort);
	}

	/**
	 * Sends an Enterprise Specific version 2 trap.
	 * 
	 * @param destinationPort
	 *            The port number of the server machine on which the
	 *            destinationHost is running the receiving SNMP service.
	 * @param destinationHost
	 *            The InternetAddress of the server machine on which the
	 *            destinationHost is running the receiving SNMP service.
	 * @param community
	 *            The community name.
	 * @param pdu
	 *            The object containing the trap data.
	 * @exception java.io.IOException
	 *                If there is an IO error.
	 */
	public void sendTrap(InetAddress destinationHost, String community,
			SNMPv2TrapPDU pdu, int destinationPort) throws IOException {
		actuallySendTheTrap(destinationHost, community, pdu, destinationPort);
	}
	
	/**
	 * Method that handles array size limitation (2048).
	 * 
	 * @param destinationPort
	 *            The port number of the server machine on which the
	 *            destinationHost is running the receiving SNMP service.
	 * @param destinationHost
	 *            The InternetAddress of the server machine on which the
	 *            destinationHost is running the receiving SNMP service.
	 * @param pdu
	 *            The object containing the trap data.
	 * @exception java.io.IOException
	 *                If there is an IO error.
	 */
	private void actuallySendTheTrap(InetAddress destinationHost,
			String community, Object pdu, int destinationPort)
			throws IOException {
		// Build the SNMP message for the PDU
		message = getSNMPMessage(community, pdu);
		// Each pass re-encodes the message and replaces outPacket, so the packet sent is always
		// the last one built. The loop stops once the BER encoding is at most 2048 bytes, or when
		// the message cannot be shortened further (version 1), in which case it is sent as is.
		while (buildPacketAndGetLength(message, destinationHost,
				destinationPort) > 2048) {
			SNMPMessage truncated = truncatePDU(message);
			if (truncated == message)
				break;
			message = truncated;
		}

		dSocket.send(outPacket);
	}
	
	private SNMPMessage getSNMPMessage(String community, Object pdu) {
		SNMPMessage msg;
		// Any PDU that is not version 1 is cast to version 2, so other types throw
		// ClassCastException.
		if (pdu instanceof SNMPv1TrapPDU)
			msg = new SNMPMessage(VERSION1, community, (SNMPv1TrapPDU)pdu);
		else
			msg = new SNMPMessage(VERSION2, community, (SNMPv2TrapPDU)pdu);
		return msg;
	}
	
	private int buildPacketAndGetLength(SNMPMessage message,
			InetAddress destinationHost, int destinationPort) {
		byte[] messageEncoding = message.getBEREncoding();
		outPacket = new DatagramPacket(messageEncoding, messageEncoding.length,
				destinationHost, destinationPort);
		return outPacket.getLength();
	}

	/*
	 * Truncate the SNMP variable binding list of a version 2 trap.
	 * @param SNMPMessage
	 * @return SNMPMessage
	 * @throws IOException
	 */
	private SNMPMessage truncatePDU(SNMPMessage msg) throws IOException {
		try {
			// do trunctaion on version 2 pdu's only
			try {
				SNMPv1TrapPDU v1Pdu = msg.getv1TrapPDU();
				// Version 1 messages come back unchanged. When getv1TrapPDU throws, the message is
				// taken to be version 2.
				if (v1Pdu instanceof SNMPv1TrapPDU) return msg;
			} catch (SNMPBadValueException ex){}
			
			SNMPTimeTicks tt;
			SNMPObjectIdentifier soid;
			
			SNMPSequence ss;
			
			String community = msg.getCommunityName();
			SNMPv2TrapPDU pdux = msg.getv2TrapPDU();
			ss = pdux.getVarBindList();
			soid = pdux.getSNMPTrapOID();
			tt = pdux.getSysUptime();
			
			// drop the second, the first and the last variable bindings
			ss.sequence.remove(1);
			
			// Index 1 is removed before index 0 so that both original leading bindings go. For
			// example, [a,b,c,d,e] becomes [c,d,e] and then [c,d] after the last is removed.
			ss.sequence.remove(0);
			if (ss.sequence.isEmpty())
				throw new IOException("Trap is longer than 2048 bytes without variable bindings");
			
			ss.sequence.remove(ss.sequence.size() - 1);
			
			// Uptime and trap OID are carried over separately, and only the shortened list is new.
			msg = getSNMPMessage(community, new SNMPv2TrapPDU(tt, soid, new SNMPSequence(ss.sequence)));
		} catch (SNMPBadValueException ex) {
			throw new IOException(ex.toString());
		}
		return msg;
	}
}
